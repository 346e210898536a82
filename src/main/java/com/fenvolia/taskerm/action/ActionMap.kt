/*
 * Holds actions keyed by their taskerCode, so adding a second action with the same code replaces
 * the first.
 */
package com.fenvolia.taskerm.action

import android.content.res.Resources
import net.ixletro.android.taskerm.Action

class ActionMap private constructor() : HashMap<Int, ActionBase<*, *, *>>() {
    /**
     * The array is built on first access, so actions added with addAction after that point do not
     * appear in allActions or getTaskerMessages.
     */
    val allActions by lazy {
        values.toTypedArray()
    }

    constructor(
        vararg actions: ActionBase<*, *, *>
    ) : this() {
        actions.forEach { addAction(it) }
    }

    fun hasAction(taskerCode: Int) = getAction(taskerCode) != null
    fun getAction(taskerCode: Int) = get(taskerCode)

    fun getTaskerMessages() = allActions.map { it.spec }

    fun addAction(action: ActionBase<*, *, *>) = put(action.taskerCode, action)

    /**
     * Returns -1 when the code is unknown or the action gives no description resource.
     */
    fun describeAction(
        code: Int,
        res: Resources,
        version: Int,
        action: Action?
    ): Int = getAction(code)
        ?.getDescriptionRes(res, version, action)
        ?: -1
}

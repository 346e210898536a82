/*
 * Tracks which event, state and action codes are still unseen, so the interface can flag new items
 * and count them per category. Each companion builder fills a list with selections, logs its
 * counts and stores it in a shared field; the mark helpers flag a code as selected and then
 * rebuild that list. Rebuilding is needed because every derived view is a lazy value computed once
 * from the new selections at first access.
 */
package com.fenvolia.taskerm.util

import android.content.Context
import com.fenvolia.taskerm.action.ActionRegistry
import net.ixletro.android.taskerm.TaskerLog

class NewCodeList(vararg codes: SpecSelection) : ArrayList<SpecSelection>(codes.toList()) {
    companion object {
        /**
         * Each field holds the last list built by its create function and stays null until that
         * function runs.
         */
        var mainCodes: NewCodeList? = null
        var secondaryCodes: NewCodeList? = null
        var actionCodes: NewCodeList? = null
        fun createMainCodes(context: Context): NewCodeList? {
            val versions = SpecVersion(5126)
            val list = NewCodeList().addCodes(
                arrayOf(2075, 2076, 2077, 2079)
            ) { EventSelection(context, it, versions) }
            list.logNewCodes()
            mainCodes = list
            return mainCodes
        }

        @JvmStatic
        fun markNewCodeSeen(context: Context, codeId: Int) {
            mainCodes?.markCodeIdSeen(codeId)
            createMainCodes(context)
        }

        fun createSecondaryCodes(context: Context): NewCodeList? {
            val versions = SpecVersion(5126)
            val list = NewCodeList().addCodes(arrayOf(186)) {
                StateSelection(context, it, versions)
            }
            list.logNewCodes()
            secondaryCodes = list
            return secondaryCodes
        }

        @JvmStatic
        fun markSecondaryCodeSeen(context: Context, codeId: Int) {
            secondaryCodes?.markCodeIdSeen(codeId)
            createSecondaryCodes(context)
        }

        fun createActionCodes(context: Context): NewCodeList? {
            val list = NewCodeList().addCodes(arrayOf(523)) {
                ActionSelection(context, it, SpecVersion(5162))
            }
            val allActions = ActionRegistry.getAllActions().allActions
            // Besides the fixed code 523, every registered action whose defaultTitle is non-null
            // is added, with that value passed to SpecVersion.
            allActions.forEach {
                val creationVersion = it.defaultTitle
                if (creationVersion != null) {
                    list.addCodes(arrayOf(it.taskerCode)) { code ->
                        ActionSelection(
                            context,
                            code,
                            SpecVersion(creationVersion)
                        )
                    }
                }
            }
            list.logNewCodes()
            actionCodes = list
            return actionCodes
        }

        @JvmStatic
        fun markActionCodeSeen(context: Context, codeId: Int) {
            actionCodes?.markCodeIdSeen(codeId)
            createActionCodes(context)
        }
    }

    /**
     * Appends one selection per code in array order and returns the same list, so calls can chain.
     */
    fun addCodes(codes: Array<Int>, constructor: (Int) -> SpecSelection): NewCodeList {
        codes.forEach { add(constructor(it)) }
        return this
    }

    private val onlyNew: List<SpecSelection> by lazy {
        this.filter { it.isNew() }
    }

    /**
     * Counts new selections per libraryCode and skips null codes; new codes with library codes 1,
     * 1 and 2 give {1: 2, 2: 1}.
     */
    private val mapCategories: HashMap<Int, Int> by lazy {
        val result = HashMap<Int, Int>()
        val grouped = onlyNew.groupBy { it.libraryCode }
        grouped.forEach {
            if (it.key == null) return@forEach
            result[it.key!!] = it.value.size
        }
        result
    }

    /**
     * Returns null when the category has no new codes.
     */
    fun getCategoryCount(categoryId: Int) = mapCategories[categoryId]

    private val mapCodes by lazy {
        onlyNew.map { it.code }
    }

    /**
     * True only when some new selection has a non-null libraryCode.
     */
    val areThereNewCodes by lazy {
        mapCategories.size > 0
    }

    fun logNewCodes() {
        TaskerLog.logInfo("NewCodes", "${mapCategories.size} new categories")
        TaskerLog.logInfo("NewCodes", "${mapCodes.size} new codes")
        TaskerLog.logInfo("NewCodes", "are there new codes: $areThereNewCodes")
    }

    fun hasNewCodeId(codeId: Int) = mapCodes.contains(codeId)

    fun markCodeIdSeen(codeId: Int) {
        // Only the first new selection with that code is flagged; an unknown or already-seen code
        // leaves the list untouched.
        onlyNew.firstOrNull { it.code == codeId }?.let {
            it.setWasSelected(true)
            logNewCodes()
        }
    }
}

/*
 * Holds the permissions setting as one string and exposes it as an array.
 */
package com.fenvolia.taskerm.action.permission

import com.fenvolia.taskerm.helper.setting.SettingInput
import com.fenvolia.taskerm.inputoutput.MethodInput

class PermissionsInput(@get:MethodInput(getIndex = 0) var permissionsString: String? = null) : SettingInput() {
    /**
     * Null gives an empty array; otherwise each line becomes one entry, including empty ones.
     */
    val permissions: Array<String>
        get() = if (permissionsString == null) arrayOf() else (
                permissionsString!!.split(NewLineKt.lineSeparator()).toTypedArray()
                )

}

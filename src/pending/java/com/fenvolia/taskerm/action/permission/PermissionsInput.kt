package com.fenvolia.taskerm.action.permission

import com.fenvolia.taskerm.helper.setting.SettingInput

class PermissionsInput(var permissionsString: String? = null) : SettingInput() {
    /**
     * A null string gives an empty array, but an empty string splits into one empty entry.
     */
    val permissions: Array<String>
        get() = if (permissionsString == null) arrayOf() else (
                permissionsString!!.split(NewLineKt.lineSeparator()).toTypedArray()
                )

}

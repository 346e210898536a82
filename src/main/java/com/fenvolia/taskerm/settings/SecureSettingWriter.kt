package com.fenvolia.taskerm.settings

import io.reactivex.Single

object SecureSettingWriter : (SettingsAccessor, SecureSettingValue) -> Single<Boolean> {
    /**
     * Writes the value under its key, or flips a "0"/"1" value when the value is the toggle
     * marker; the Single carries the accessor's result.
     */
    override fun invoke(settingsAccessor: SettingsAccessor, secureSetting: SecureSettingValue) =
        settingsAccessor.toggleOrWrite(secureSetting.key, secureSetting.value)
}

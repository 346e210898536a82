package com.fenvolia.taskerm.settings

import io.reactivex.Single

object SecureSettingWriter : (SettingsAccessor, SecureSettingValue) -> Single<Boolean> {
    /**
     * Writes the value under its key; the Single carries the accessor's result.
     */
    override fun invoke(settingsAccessor: SettingsAccessor, secureSetting: SecureSettingValue) =
        settingsAccessor.write(secureSetting.key, secureSetting.value)
}

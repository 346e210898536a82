/*
 * Resets the setting's key through the accessor, ignores the value, and returns the accessor's
 * Single.
 */
package com.fenvolia.taskerm.settings

import io.reactivex.Single

object SecureSettingRemover : (SettingsAccessor, SecureSettingValue) -> Single<Boolean> {
    override fun invoke(settingsAccessor: SettingsAccessor, secureSetting: SecureSettingValue): Single<Boolean> {
        return settingsAccessor.reset(secureSetting.key)
    }

}

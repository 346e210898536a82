/*
 * Reads, writes, copies and resets Android settings, returning Singles. Each operation first
 * checks the setting's order and limit against the running Android version. It then builds an
 * accessor from the setting's type and enabled flag. apply and remove share applyWith, which turns
 * a SecurityException thrown while starting the action into an error Single.
 */
package com.fenvolia.taskerm.settings

import android.content.Context
import com.fenvolia.taskerm.rx.RxUtils.fromCallableInBackground
import com.fenvolia.taskerm.util.AndroidVersion
import io.reactivex.Single
import java.util.HashSet

object SecureSettingsHelper {
    @JvmStatic
    val publicSystemSettings: HashSet<String> by lazy {
        // Computed once on first access; it stays empty on versions before M or if the reflection
        // fails.
        PublicSettingsProvider.readPublicSettings()
    }

    @JvmField
    var toggleMarker = "=:=toggle=:="

    // Reads the current value of the setting and writes it back; any failure gives false
    @JvmStatic
    fun copyAndApply(context: Context, secureSetting: SecureSetting) =
        fromCallableInBackground {
            try {
                // Both inner Singles are waited on inside this background callable, so the outer
                // Single finishes only after the write has finished.
                val value: String = readValue(context, secureSetting).blockingGet()
                apply(
                    context,
                    SecureSettingValue(secureSetting, value)
                ).blockingGet()
            } catch (e: Exception) {
                false
            }
        }

    @JvmStatic
    fun apply(context: Context, secureSetting: SecureSettingValue) =
        applyWith(context, secureSetting, SecureSettingWriter)

    private fun applyWith(
        context: Context,
        settingValue: SecureSettingValue,
        action: (SettingsAccessor, SecureSettingValue) -> Single<Boolean>
    ) =
        withSetting(
            context,
            settingValue
        ) {
            try {
                // Only exceptions thrown while the Single is being created are caught here; errors
                // the Single emits later pass through unchanged.
                action(it, settingValue)
            } catch (e: SecurityException) {
                // An exception whose message contains WRITE_SECURE_SETTINGS becomes a
                // SettingsWriteException; any other message, or a null one, becomes a
                // SettingsException.
                Single.error<Boolean>((if (e.message != null && e.message!!.contains("WRITE_SECURE_SETTINGS")) SettingsWriteException("This is a Secure Setting which needs special permissions. Look in the help page for this action for info on how to enable.") else SettingsException("Can't change setting on this device. Look in the help page for this action for info on how to enable.")))
            }
        }

    private fun <T> withSetting(
        context: Context,
        secureSetting: SecureSetting,
        action: (SettingsAccessor) -> T
    ): T {
        // This check runs on the caller's thread, so an unsupported version throws directly
        // instead of producing an error Single.
        checkAvailable(secureSetting)
        return action(
            SettingsAccessorFactory.create(context, secureSetting.type, secureSetting.isEnabled)
        )
    }

    private fun checkAvailable(secureSetting: SecureSetting) {
        // The setting counts as available only when isAtLeast(order) and isAtMost(limit) both
        // hold.
        if (!AndroidVersion.versionChecks.isAtLeast(secureSetting.order) || !AndroidVersion.versionChecks.isAtMost(secureSetting.limit)) {
            throw SettingsNotFoundException("Secure Setting not available for this Android Version")
        }
    }

    @JvmStatic
    fun readValue(context: Context, secureSetting: SecureSetting): Single<String> =
        withSetting(context, secureSetting) {
            it.read(secureSetting.key)
        }

    @JvmStatic
    fun remove(context: Context, secureSetting: SecureSettingValue) =
        applyWith(context, secureSetting, SecureSettingRemover)
}

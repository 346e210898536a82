/*
 * Runs the secure-setting action for an ExecuteService and posts permission-related notifications.
 * execute reads the action's arguments, writes the setting through SecureSettingsHelper and/or
 * reads it into a variable, and reports the outcome as an int code. A write interrupted during the
 * blocking call is retried through subscribeGetter and counted as done.
 * postPlainNotificationWarning posts a user-guide warning unless a preference flag is set. The
 * requestPermission methods build a PermissionChecker and hand it, with a notification button, to
 * hasPermissionsNotifyIfNot.
 */
package com.fenvolia.taskerm.helper

import android.annotation.TargetApi
import android.os.Build
import android.os.Bundle
import com.fenvolia.taskerm.notification.NotificationButton
import com.fenvolia.taskerm.notification.WriteSecureSettingsNotification
import com.fenvolia.taskerm.notification.TaskerNotification
import com.fenvolia.taskerm.notification.UrlNotification
import com.fenvolia.taskerm.settings.SecureSettingValue
import com.fenvolia.taskerm.settings.SettingsWriteException
import com.fenvolia.taskerm.settings.SecureSettingsHelper
import com.fenvolia.taskerm.util.AndroidVersion
import com.fenvolia.taskerm.util.PermissionChecker
import com.fenvolia.taskerm.util.SpecType
import com.fenvolia.taskerm.util.getFormattedString
import com.fenvolia.taskerm.util.AppPreferencesKt.getUrcaaFlag
import com.fenvolia.taskerm.util.getUserGuideUrl
import com.fenvolia.taskerm.util.taskerApp
import io.reactivex.Scheduler
import net.ixletro.android.taskerm.Action
import net.ixletro.android.taskerm.ActionSpecs
import net.ixletro.android.taskerm.EditConstants
import net.ixletro.android.taskerm.ExecuteService
import net.ixletro.android.taskerm.R
import net.ixletro.android.taskerm.TaskerLog

class ExecuteServiceHelper(service: ExecuteService) : ServiceHelper<ExecuteService>(service, "E") {
    /**
     * Resolved on first use, so the app's execute thread is looked up only when
     * getBackgroundScheduler is first called.
     */
    private val backgroundThread: Scheduler by lazy { service.taskerApp.executeThread }
    override fun getBackgroundScheduler() = backgroundThread
    fun execute(
        actionName: String,
        toExecute: Action,
        taskVars: Bundle
    ) : Int {
        // result starts at -5 and changes only to errorCode -3 on a failure, so a completed write
        // or read returns -5.
        val errorCode = -3
        var result = -5
        fun onException(ex: Exception) {
            TaskerLog.logDebug(tag, "$actionName: ${ex.message} : ${ex.stackTraceToString()}")
            result = errorCode
        }
        // Arguments come from fixed positions: 0 type, 1 name, 2 value, 3 root flag, 4 variable. A
        // missing value or variable becomes an empty string.
        val settingType = ActionSpecs.secureSettingType(service.getIntArg(toExecute, 0))
        val settingName = service.getStringArg(toExecute, 1, taskVars)
        val settingValue = service.getStringArg(toExecute, 2, taskVars) ?: ""
        val variableToSaveTo = service.getVariableNameArg(toExecute, 4, taskVars) ?: ""
        val alsoGiveRoot = service.getBooleanArg(toExecute, 3)
        // These two flags choose the steps. Value "1" with no variable only writes, an empty value
        // with variable %x only reads, both set writes and then reads, and both empty still writes
        // the empty value.
        val wantsReadValue = variableToSaveTo.isNotEmpty()
        val wantsWriteValue = settingValue.isNotEmpty()
        try {
            val secureSettingValue = SecureSettingValue(settingType, settingName, settingValue, alsoGiveRoot)
            if (wantsWriteValue || !wantsReadValue) {
                // The inner try sorts failures by kind before the outer catches see them.
                val writeSuccess:Boolean = try {
                    SecureSettingsHelper.apply(service, secureSettingValue).blockingGet()
                } catch (ex: SettingsWriteException) {
                    // Rethrown unchanged so the outer catch can post the write-secure-settings
                    // notification.
                    throw ex
                } catch (ex: Exception) {
                    // Anything other than an interrupt is rethrown so the outer handler returns errorCode.
                    if (ex !is InterruptedException && ex.cause !is InterruptedException) throw ex
                    // On an interrupt, the write is retried in the background and counted
                    // as successful.
                    TaskerLog.logDebug(tag, "$actionName: interrupted while setting $settingName. Trying in a background thread. Returning success")
                    subscribeGetter {
                        try {
                            val backgroundSet = SecureSettingsHelper.apply(service, secureSettingValue).blockingGet()
                            TaskerLog.logDebug(tag, "$actionName: set $settingName in background result: $backgroundSet")
                        } catch (ex: java.lang.Exception) {
                            TaskerLog.logThrowableError(tag, "After retry", ex)
                        }
                    }
                    // Sets the interrupt flag again, since catching the interrupt cleared it, so
                    // code after execute still sees the interrupt.
                    Thread.currentThread().interrupt()
                    true
                }
                // A write that completes but reports false returns errorCode at once, so no read
                // is attempted.
                if (!writeSuccess) {
                    TaskerLog.logDebug(tag,
                        "$actionName: couldn't set setting $settingName"
                    )
                    result = errorCode
                    return result
                }
            }
            if (wantsReadValue) {
                val value = SecureSettingsHelper.readValue(service, secureSettingValue).blockingGet()
                EditConstants.setVariable(context, variableToSaveTo, value, true, taskVars, actionName)
            }
        } catch (ex: SettingsWriteException) {
            // The notification for writeSecurePermissions is shown before the failure is logged
            // and the error code is set.
            service.notificationHandler.show(PermissionChecker.writeSecurePermissions, WriteSecureSettingsNotification(service))
            onException(ex)
        } catch (ex: Exception) {
            onException(ex)
        }
        return result
    }

    fun postPlainNotificationWarning() {
        // No warning is posted before Oreo or when getUrcaaFlag is already set.
        if(AndroidVersion.versionChecks.isBeforeOreo) return
        if(getUrcaaFlag(this.service)) return
        val applicationContext = this.service.applicationContext
        // The warning is created with the key "urcaa", and its content action opens the user-guide
        // URL built for SpecType.Action with code 523.
        subscribeJava(TaskerNotification.companion.createWarning(
            applicationContext,
            "urcaa",
            R.string.an_notify_plain.getFormattedString(this.service),
            R.string.dc_notify_plain_without_category.getFormattedString(context)
        ){
            it.setContentAction(
                UrlNotification(
                    this@ExecuteServiceHelper.service,
                    getUserGuideUrl(this@ExecuteServiceHelper.service, SpecType.Action, 523),
                    false
                )
            )
        }.post())
    }

    /**
     * Builds the checker from the full API map for the code, with no max version, and returns
     * hasPermissionsNotifyIfNot's result.
     */
    @TargetApi(Build.VERSION_CODES.O)
    fun requestPermissionForCode(code: Int, actionToGetPermission: NotificationButton) =
        hasPermissionsNotifyIfNot(PermissionChecker.createWithFullApiMap(context, code), actionToGetPermission)

    /**
     * When no button is passed, one is derived from the first key through findPermissionAction,
     * evaluated again on each call.
     */
    @TargetApi(Build.VERSION_CODES.O)
    @JvmOverloads
    fun requestPermissions(permissionKeys: Array<String>, action:NotificationButton = findPermissionAction(permissionKeys)) =
        hasPermissionsNotifyIfNot(
            PermissionChecker(this.context, permissions = *permissionKeys),
            action
        )

    /**
     * runCatching turns an empty array into a null key; if getNotificationAction gives no button
     * for it, a settings notification button is used instead.
     */
    private fun findPermissionAction(permissions:Array<String>): NotificationButton =
        PermissionChecker.getNotificationAction(context, runCatching { permissions[0] }.getOrNull()) ?: createSettingsNotification()
}

/*
 * Supports missing permissions: a readable permission label, a grant check for this process, a
 * dialog flow that asks the user and then opens the matching request screen, and a matching
 * notification. The dialog and the notification both route by the same permission strings to
 * dedicated handlers. Any string they do not list goes to a generic handler that asks for a normal
 * runtime permission. In the general dialog branch, both a user refusal and a failed request come
 * back as FailureResult values. JvmName fixes the class name that Java callers use.
 */
@file:JvmName("PermissionUtilsKt")

package com.fenvolia.taskerm.util

import android.app.Activity
import android.content.Context
import com.fenvolia.taskerm.dialog.DialogsKt
import com.fenvolia.taskerm.genericaction.GenericActionActivity
import com.fenvolia.taskerm.genericaction.GenericActionActivityRequestAccessibilityAccess
import com.fenvolia.taskerm.genericaction.GenericActionActivityRequestAppUsageStatsAccess
import com.fenvolia.taskerm.genericaction.GenericActionActivityRequestDeviceAdmin
import com.fenvolia.taskerm.genericaction.GenericActionActivityRequestDoNotDisturbAccess
import com.fenvolia.taskerm.genericaction.GenericActionActivityRequestDrawOverlayPermissions
import com.fenvolia.taskerm.genericaction.GenericActionActivityRequestNormalPermissions
import com.fenvolia.taskerm.genericaction.GenericActionActivityRequestNotificationAccess
import com.fenvolia.taskerm.genericaction.GenericActionActivityRequestRoot
import com.fenvolia.taskerm.genericaction.GenericActionActivityRequestSystemPermissions
import com.fenvolia.taskerm.notification.PermissionNotification
import com.fenvolia.taskerm.notification.WriteSettingsNotification
import com.fenvolia.taskerm.notification.DeviceAdminNotification
import com.fenvolia.taskerm.notification.DoNotDisturbNotification
import com.fenvolia.taskerm.notification.RootNotification
import com.fenvolia.taskerm.notification.DrawOverlaysNotification
import com.fenvolia.taskerm.notification.UsageStatsNotification
import com.fenvolia.taskerm.notification.AccessibilityNotification
import com.fenvolia.taskerm.notification.NotificationAccessNotification
import com.fenvolia.taskerm.notification.WriteSecureSettingsNotification
import com.fenvolia.taskerm.notification.VolumeKeyNotification
import io.reactivex.Single
import net.ixletro.android.taskerm.R

/**
 * Public entry point that delegates to the private builder. permission chooses the flow, and
 * missingPermission is used only in the dialog text and in the failure message.
 */
fun showPermissionDialog(permission: String, activity: Activity, missingPermission: String) =
        buildPermissionDialog(permission, activity, missingPermission)

/** A runtime permission check for this app's own process. */
fun hasPermission(context: Context, permission: String) =
        context.checkPermission(permission, android.os.Process.myPid(), android.os.Process.myUid()) == android.content.pm.PackageManager.PERMISSION_GRANTED

/**
 * Splits on single spaces and uppercases the first character of each word, so "read contacts"
 * becomes "Read Contacts". Consecutive spaces produce empty words, which are kept.
 */
fun String.toTitleCase() = split(" ").joinToString(" ") { it.replaceFirstChar(Char::titlecase) }

/**
 * The map is rebuilt on every call. Several keys share one string resource, for example both
 * storage permissions. When no entry matches, the fallback runs StringUtil.removePrefix with
 * "android.permission.", turns underscores into spaces, lowercases the text in the default locale
 * and title-cases it, so a remaining "READ_CONTACTS" becomes "Read Contacts".
 */
fun getPermissionDescription(permission: String, context: Context) =
        hashMapOf(
                "android.permission.WRITE_SETTINGS" to R.string.permission_WRITE_SETTINGS,
                "android.permission.DRAW_OVERLAYS" to R.string.permission_DRAW_OVERLAYS,
                "android.permission.SYSTEM_ALERT_WINDOW" to R.string.permission_DRAW_OVERLAYS,
                "android.permission.WRITE_SECURE_SETTINGS" to R.string.permission_WRITE_SECURE_SETTINGS,
                "android.permission.SET_VOLUME_KEY_LONG_PRESS_LISTENER" to R.string.SET_VOLUME_KEY_LONG_PRESS_LISTENER,
                "android.permission.NOTIFICATION_ACCESS" to R.string.permission_NOTIFICATION_ACCESS,
                "android.permission.ACCESS_NOTIFICATION_POLICY" to R.string.permission_ACCESS_NOTIFICATION_POLICY,
                "android.permission.BIND_DEVICE_ADMIN" to R.string.permission_DEVICE_ADMIN,
                "android.permission.ACCESS_SUPERUSER" to R.string.permission_ROOT,
                "android.permission.PACKAGE_USAGE_STATS" to R.string.permission_PACKAGE_USAGE_STATS,
                "android.permission.BIND_ACCESSIBILITY_SERVICE" to R.string.permission_ACCESSIBILITY_BIND_PERMISSION,
                "android.permission.READ_EXTERNAL_STORAGE" to R.string.access_storage,
                "android.permission.WRITE_EXTERNAL_STORAGE" to R.string.access_storage,
                "android.permission.CALL_PHONE" to R.string.start_phone_call
        )[permission]?.getFormattedString(context) ?: StringUtil.removePrefix(permission, "android.permission.").replace("_", " ").lowercase(java.util.Locale.getDefault()).toTitleCase()

/**
 * The volume-key and secure-settings permissions get their own dialogs, and any emission from
 * those dialogs maps to SuccessResult. Errors from those dialogs, and from the text dialog in the
 * general branch, still end the Single with an error. Every other permission first shows the
 * missing-permissions text with the app name before anything is requested.
 */
private fun buildPermissionDialog(
        permission: String,
        activity: Activity,
        missingPermission: String
): Single<ExecutionResult> = when (permission) {
    "android.permission.SET_VOLUME_KEY_LONG_PRESS_LISTENER" -> DialogsKt.showVolumeKeyDialog(activity).map { SuccessResult() }
    "android.permission.WRITE_SECURE_SETTINGS" -> DialogsKt.requestPermission(activity, "secure_setting_grant", permission, R.string.dc_secure_settings_permission_explain).map { SuccessResult() }
    else -> DialogsKt.showTextDialog(activity,
            R.string.dt_missing_permissions,
            R.string.dc_missing_permissions.getFormattedString(activity, AppUtils.getAppName(activity), missingPermission))
            .flatMap {
                // When the dialog result isOneOr99OrTwo, nothing is requested. The Single still
                // succeeds, carrying a FailureResult, so callers get refusal as a value rather
                // than a stream error.
                if (it.isOneOr99OrTwo()) return@flatMap Single.just<ExecutionResult>(FailureResult("Missing permission: $missingPermission"))
                // Chooses the request screen for the permission. DRAW_OVERLAYS and
                // SYSTEM_ALERT_WINDOW share one screen, and any unlisted string is requested as a
                // normal runtime permission in a one-element array.
                val genericAction: GenericActionActivity = when (permission) {
                    "android.permission.WRITE_SETTINGS" -> GenericActionActivityRequestSystemPermissions()
                    "android.permission.BIND_DEVICE_ADMIN" -> GenericActionActivityRequestDeviceAdmin()
                    "android.permission.ACCESS_NOTIFICATION_POLICY" -> GenericActionActivityRequestDoNotDisturbAccess()
                    "android.permission.ACCESS_SUPERUSER" -> GenericActionActivityRequestRoot()
                    "android.permission.PACKAGE_USAGE_STATS" -> GenericActionActivityRequestAppUsageStatsAccess()
                    "android.permission.BIND_ACCESSIBILITY_SERVICE" -> GenericActionActivityRequestAccessibilityAccess()
                    "android.permission.NOTIFICATION_ACCESS" -> GenericActionActivityRequestNotificationAccess()
                    "android.permission.SYSTEM_ALERT_WINDOW", "android.permission.DRAW_OVERLAYS" -> GenericActionActivityRequestDrawOverlayPermissions()
                    else -> GenericActionActivityRequestNormalPermissions(arrayOf(permission), 241)
                }
                // Failures of the request flow become FailureResult values, so this step never
                // ends the Single with an error.
                genericAction.run(activity).onErrorResumeNext { error -> Single.just(FailureResult(error)) }
            }
}

/**
 * Public entry point that delegates to the private builder, with the same permission strings as
 * the dialog flow.
 */
fun createPermissionNotification(permission: String, context: Context) = buildPermissionNotification(permission, context)

/**
 * This list also covers the volume-key and secure-settings notifications, which the dialog handles
 * before its own list. Any other string gets a generic PermissionNotification whose
 * PermissionChecker checks just that one permission, spread into the vararg.
 */
private fun buildPermissionNotification(permission: String, context: Context) = when (permission) {
    "android.permission.WRITE_SETTINGS" -> WriteSettingsNotification(context)
    "android.permission.SYSTEM_ALERT_WINDOW", "android.permission.DRAW_OVERLAYS" -> DrawOverlaysNotification(context)
    "android.permission.BIND_DEVICE_ADMIN" -> DeviceAdminNotification(context)
    "android.permission.ACCESS_NOTIFICATION_POLICY" -> DoNotDisturbNotification(context)
    "android.permission.ACCESS_SUPERUSER" -> RootNotification(context)
    "android.permission.PACKAGE_USAGE_STATS" -> UsageStatsNotification(context)
    "android.permission.SET_VOLUME_KEY_LONG_PRESS_LISTENER" -> VolumeKeyNotification(context)
    "android.permission.WRITE_SECURE_SETTINGS" -> WriteSecureSettingsNotification(context)
    "android.permission.BIND_ACCESSIBILITY_SERVICE" -> AccessibilityNotification(context)
    "android.permission.NOTIFICATION_ACCESS" -> NotificationAccessNotification(context)
    else -> PermissionNotification(context, PermissionChecker(context, permissions = *arrayOf(permission)))
}

package com.fenvolia.taskerm.notification

import android.content.Context
import com.fenvolia.taskerm.genericaction.GenericActionActivity
import com.fenvolia.taskerm.genericaction.GenericActionActivityRequestAccessibilityAccess
import com.fenvolia.taskerm.genericaction.GenericActionActivityRequestAppUsageStatsAccess
import com.fenvolia.taskerm.genericaction.GenericActionActivityRequestDeviceAdmin
import com.fenvolia.taskerm.genericaction.GenericActionActivityRequestDoNotDisturbAccess
import com.fenvolia.taskerm.genericaction.GenericActionActivityRequestDrawOverlayPermissions
import com.fenvolia.taskerm.genericaction.GenericActionActivityRequestNotificationAccess
import com.fenvolia.taskerm.genericaction.GenericActionActivityRequestRoot
import com.fenvolia.taskerm.genericaction.GenericActionActivityRequestSystemPermissions

/*
 * Notification buttons for the special permissions: a tap opens the generic action that requests
 * the permission or shows how to grant it. Mask 12 keeps the default title and icon, as
 * PermissionNotification does.
 */

open class SpecialPermissionNotification(context: Context, action: GenericActionActivity) : PendingActivityNotification(context, action, null, null, 12, null)

class WriteSettingsNotification(context: Context) : SpecialPermissionNotification(context, GenericActionActivityRequestSystemPermissions())
class WriteSecureSettingsNotification(context: Context) : SpecialPermissionNotification(context, NotificationActionShowSecureSettingsHelp())
class VolumeKeyNotification(context: Context) : SpecialPermissionNotification(context, NotificationActionShowVolumeKeyHelp())
class DrawOverlaysNotification(context: Context) : SpecialPermissionNotification(context, GenericActionActivityRequestDrawOverlayPermissions())
class DeviceAdminNotification(context: Context) : SpecialPermissionNotification(context, GenericActionActivityRequestDeviceAdmin())
class DoNotDisturbNotification(context: Context) : SpecialPermissionNotification(context, GenericActionActivityRequestDoNotDisturbAccess())
class RootNotification(context: Context) : SpecialPermissionNotification(context, GenericActionActivityRequestRoot())
class UsageStatsNotification(context: Context) : SpecialPermissionNotification(context, GenericActionActivityRequestAppUsageStatsAccess())
class AccessibilityNotification(context: Context) : SpecialPermissionNotification(context, GenericActionActivityRequestAccessibilityAccess())
class NotificationAccessNotification(context: Context) : SpecialPermissionNotification(context, GenericActionActivityRequestNotificationAccess())

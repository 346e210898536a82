/*
 * Warns the user about missing permissions through notifications, logs under the helper's tag, and
 * leaves foreground state when disposed, all for one Service. hasPermissionsNotifyIfNot returns
 * true at once when the normal permissions are granted. Otherwise it builds one notification, and
 * on Oreo and later a second one with the same channel id. It hands their posting to subscribeJava
 * and returns false. dispose runs the base cleanup first and then stops foreground state for the
 * service under the tag.
 */
package com.fenvolia.taskerm.helper

import android.annotation.TargetApi
import android.app.Service
import android.content.Context
import android.os.Build
import android.os.PowerManager
import android.util.Log
import com.fenvolia.taskerm.notification.ChannelDescriptor
import com.fenvolia.taskerm.notification.NotificationButton
import com.fenvolia.taskerm.notification.PendingActivityNotification
import com.fenvolia.taskerm.notification.PermissionNotification
import com.fenvolia.taskerm.notification.ResourceIconSource
import com.fenvolia.taskerm.notification.TaskerNotification
import com.fenvolia.taskerm.util.AndroidVersion
import com.fenvolia.taskerm.util.AppUtils
import com.fenvolia.taskerm.util.PermissionChecker
import com.fenvolia.taskerm.util.getFormattedString
import com.fenvolia.taskerm.util.ForegroundNotifications
import io.reactivex.Single
import net.ixletro.android.taskerm.R
import net.ixletro.android.taskerm.Settings
import net.ixletro.android.taskerm.TaskerLog

open class ServiceHelper<T: Service>(val service: T, protected val tag:String) : BaseHelper(service) {
    /**
     * Lazy, so the system service is fetched only on first access.
     */
    private val powerManager: PowerManager by lazy { service.getSystemService(Context.POWER_SERVICE) as PowerManager }

    @JvmOverloads
    fun logDebug(log: String, e: Exception? = null) {
        TaskerLog.logInfo(tag, if (e == null) log else "$log\n${Log.getStackTraceString(e)}")
    }

    @TargetApi(Build.VERSION_CODES.O)
    @JvmOverloads
    fun hasPermissionsNotifyIfNot(permissions: PermissionChecker, notification: NotificationButton? = PermissionNotification(service, permissions)): Boolean {
        // Returning here posts no notification at all.
        if (permissions.isNormalGranted) return true
        val partialMessage = R.string.dt_missing_permissions.getFormattedString(context)
        // The short text names the app and lists the missing permission labels joined by ", ", for
        // example "Camera, Location".
        val partialMessageShort = R.string.dc_missing_permissions.getFormattedString(context, AppUtils.getAppName(context), permissions.missingPermissionLabels.joinToString(", "))

        // Marshmallow and later use the icon from getTaskerIconId; older versions use a fixed
        // drawable.
        val notInitiate = (if (!AndroidVersion.versionChecks.isBeforeMarshmallow) {
            val mipmapInt = AppUtils.getTaskerIconId(context)
            ResourceIconSource(mipmapInt)
        } else
            ResourceIconSource(R.drawable.mw_hardware_security))
        // One channel description is shared by both notifications built below.
        val channelInfo = PermissionChecker.createNotificationChannel()

        // Mask 521848 keeps the defaults of every argument not given here.
        val permissionNotification = TaskerNotification(context, partialMessage, partialMessageShort, null, null, null, false, notInitiate,
            ChannelDescriptor("missingpermisssions", false, 0), null, null, 2, 0L, null, false, false, null, null, null, channelInfo, 521848, null)

        // Only a non-null target gets the "click to grant" subtext and the tap action.
        if (notification != null) {
            permissionNotification.subText = R.string.dc_click_to_grant_permissions.getFormattedString(permissionNotification.context)
            permissionNotification.contentAction = notification
        }
        // The first notification is always posted, and on Oreo or later a second one is added;
        // that second one has no short message.
        val actions = mutableListOf(
            permissionNotification.post()
        ).apply {
            if (AndroidVersion.versionChecks.isOreoOrLater)
                add(TaskerNotification(context, partialMessage, null, null, null, null, false, notInitiate,
                    ChannelDescriptor("missingpermisssions", true, 0), null, null, 0, 0L, null, false, false, null, null, null, channelInfo, 523900, null).post())
        }
        // Single.concat subscribes to the posts one after another, in list order, and toList
        // gathers their results.
        subscribeJava(Single.concat(actions).toList())

        // Returns false without waiting for the posts to finish.
        return false
    }

    override fun dispose() {
        super.dispose()
        // Runs after the base cleanup and uses the same tag that was used for logging.
        ForegroundNotifications.stopForegroundCompat(service, tag)
    }

    /**
     * Builds a notification that opens the Android settings screen for this app's package.
     */
    protected fun createSettingsNotification(): PendingActivityNotification {
        return PendingActivityNotification(
            context,
            Settings.getAndroidSettingsIntent(context.packageName), null, null, null, null, 60, null
        )
    }
}

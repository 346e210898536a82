package com.fenvolia.taskerm.notification

import android.annotation.TargetApi
import android.os.Build
import android.app.NotificationChannel
import android.app.NotificationChannelGroup
import android.app.NotificationManager
import android.content.Context
import android.net.Uri

/**
 * A notification channel as the app declares it; createChannel registers it (and its group) with
 * the system, which keeps the user's own changes to a channel that already exists.
 */
@TargetApi(Build.VERSION_CODES.O)
class NotificationChannelInfo(
        val idChannel: String,
        val name: String,
        val description: String? = null,
        val importance: Int = NotificationManager.IMPORTANCE_DEFAULT,
        val lightColor: Int? = null,
        val vibrationPattern: LongArray? = null,
        val showBadge: Boolean = true,
        val sound: Uri? = null,
        val bypassDnd: Boolean = false,
        val lockscreenVisibility: Int? = null,
        val channelGroup: ChannelGroup? = null) {

    /** Java callers pass a mask whose set bits (1 shl index) take the default of that argument. */
    constructor(idChannel: String, name: String, description: String?, importance: Int, lightColor: Int?, vibrationPattern: LongArray?, showBadge: Boolean, sound: Uri?, bypassDnd: Boolean, lockscreenVisibility: Int?, channelGroup: ChannelGroup?, mask: Int, marker: Any?) : this(
            idChannel, name,
            if (mask and 4 != 0) null else description,
            if (mask and 8 != 0) NotificationManager.IMPORTANCE_DEFAULT else importance,
            if (mask and 16 != 0) null else lightColor,
            if (mask and 32 != 0) null else vibrationPattern,
            mask and 64 != 0 || showBadge,
            if (mask and 128 != 0) null else sound,
            mask and 256 == 0 && bypassDnd,
            if (mask and 512 != 0) null else lockscreenVisibility,
            if (mask and 1024 != 0) null else channelGroup)

    val channelId get() = idChannel

    val channel: NotificationChannel
        get() = NotificationChannel(idChannel, name, importance).also { channel ->
            channel.description = description
            lightColor?.let { channel.enableLights(true); channel.lightColor = it }
            vibrationPattern?.let { channel.enableVibration(true); channel.vibrationPattern = it }
            channel.setShowBadge(showBadge)
            sound?.let { channel.setSound(it, TaskerNotification.companion.audioAttributes) }
            channel.setBypassDnd(bypassDnd)
            lockscreenVisibility?.let { channel.lockscreenVisibility = it }
            channelGroup?.let { channel.group = it.id }
        }

    fun createChannel(context: Context): NotificationChannel {
        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        channelGroup?.let { manager.createNotificationChannelGroup(NotificationChannelGroup(it.id, it.name)) }
        return channel.also { manager.createNotificationChannel(it) }
    }
}

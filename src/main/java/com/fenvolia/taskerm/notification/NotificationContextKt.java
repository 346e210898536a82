/*
 * Context helpers that decide whether notification channels are used and fetch the system
 * NotificationManager.
 */
package com.fenvolia.taskerm.notification;

import android.app.NotificationManager;
import android.content.Context;

import com.fenvolia.taskerm.util.AndroidVersion;
import com.fenvolia.taskerm.util.ForegroundNotifications;

public final class NotificationContextKt {

    public static final boolean isChannelSupported(Context receiver) {
        // Both checks must return true; if either returns false, channel ids are not set.
        return AndroidVersion.versionChecks.isOreoOrLater() && ForegroundNotifications.isOreoOrLater(receiver);
    }

    public static final NotificationManager getNotificationManager(Context receiver) {
        // TaskerNotification checks this result for null before it notifies or cancels.
        return (NotificationManager) receiver.getSystemService("notification");
    }
}

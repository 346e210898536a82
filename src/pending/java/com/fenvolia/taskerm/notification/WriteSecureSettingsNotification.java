package com.fenvolia.taskerm.notification;

import android.content.Context;

/**
 * Button that explains how to grant the secure settings permission, which only a computer (adb)
 * or root can grant.
 */
public final class WriteSecureSettingsNotification extends PendingActivityNotification {
    public WriteSecureSettingsNotification(Context context) {
        super(context, new NotificationActionShowSecureSettingsHelp(), null, null, 12, null);
    }
}

package com.fenvolia.taskerm.notification;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/**
 * Button that opens the system screen where the app is allowed to modify system settings.
 */
public final class WriteSettingsNotification extends PendingActivityNotification {
    public WriteSettingsNotification(Context context) {
        super(context, new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS, Uri.parse("package:" + context.getPackageName()))
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK), null, null, null, null, 12, null);
    }
}

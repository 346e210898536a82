package net.ixletro.android.taskerm;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

/**
 * The do-not-disturb state: the notification manager's interruption filter, from Android 6.
 */
public final class InterruptState {
    public static boolean isSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    public static int getFilter(Context context) {
        return ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getCurrentInterruptionFilter();
    }
}

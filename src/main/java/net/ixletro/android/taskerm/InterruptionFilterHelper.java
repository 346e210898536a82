package net.ixletro.android.taskerm;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

/**
 * Do-not-disturb: the notification manager's interruption filter (1 all, 2 priority, 3 none,
 * 4 alarms). Setting it needs policy access.
 */
public class InterruptionFilterHelper {
    private static final int[] BY_MODE = {
            NotificationManager.INTERRUPTION_FILTER_NONE, NotificationManager.INTERRUPTION_FILTER_PRIORITY,
            NotificationManager.INTERRUPTION_FILTER_ALL, NotificationManager.INTERRUPTION_FILTER_ALARMS
    };

    private static NotificationManager manager(Context context) {
        return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    public static boolean isSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    /** The filter for an InterruptMode ordinal: None, Priority, All, Alarms. */
    public static int fromOrdinal(int ordinal) {
        return BY_MODE[ordinal];
    }

    public static int getCurrentFilter() {
        return manager(android.app.ActivityThread.currentApplication()).getCurrentInterruptionFilter();
    }

    public static String getFilterName(int filter) {
        for (int i = 0; i < BY_MODE.length; i++)
            if (BY_MODE[i] == filter) return com.fenvolia.taskerm.action.audio.InterruptMode.values()[i].name();
        return String.valueOf(filter);
    }

    /** False when the app lacks policy access or the platform refuses. */
    public static boolean setFilter(Context context, int filter) {
        NotificationManager nm = manager(context);
        if (!NotificationListenerUtils.hasPolicyAccess(context)) return false;
        try {
            nm.setInterruptionFilter(filter);
            return true;
        } catch (SecurityException e) {
            return false;
        }
    }
}

package net.ixletro.android.taskerm;

import android.app.NotificationManager;
import android.content.Context;
import android.provider.Settings;

import com.fenvolia.taskerm.util.ExecutionResult;
import com.fenvolia.taskerm.util.FailureResult;
import com.fenvolia.taskerm.util.SuccessResult;

/**
 * Notification access (the app among the enabled notification listeners) and do-not-disturb
 * policy access.
 */
public class NotificationListenerUtils {

    public static boolean isRunning() {
        Context context = android.app.ActivityThread.currentApplication();
        if (context == null) return false;
        String listeners = Settings.Secure.getString(context.getContentResolver(), "enabled_notification_listeners");
        return listeners != null && listeners.contains(context.getPackageName() + "/");
    }

    public static ExecutionResult isRunningSimpleResult(Context context) {
        return isRunning() ? new SuccessResult() : new FailureResult("No notification access");
    }

    public static boolean hasPolicyAccess(Context context) {
        return ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).isNotificationPolicyAccessGranted();
    }

    public static ExecutionResult doNotDisturbSimpleResult(Context context) {
        return hasPolicyAccess(context) ? new SuccessResult() : new FailureResult("No do not disturb access");
    }
}

package net.ixletro.android.taskerm;

import android.content.Context;

import com.fenvolia.taskerm.util.OverlayPermissions;

/**
 * Windows drawn over other apps.
 */
public final class OverlayHelper {
    /** From Android 6 the user has to allow the app to draw over other apps. */
    public static boolean isAvailable(Context context) {
        return OverlayPermissions.canDrawOverlays(context);
    }

    public interface OverlayCallback {
        void onReady();
    }

    private static boolean enabled = false;

    /** Whether scenes are drawn over other apps now. */
    public static boolean isEnabled() {
        return enabled;
    }

    public static boolean canUse(Context context) {
        return isAvailable(context);
    }

    /** Runs callback once overlays can be used (at once when they can). */
    public static void runWhenReady(Context context, OverlayCallback callback) {
        if (canUse(context)) callback.onReady();
    }

    /** Turns overlay drawing on for scene, when the user allows it. */
    public static void request(Context context, String scene, boolean fromFinish) {
        enabled = canUse(context);
        TaskerLog.logInfo("OverlayHelper", "request for " + scene + ": " + (enabled ? "enabled" : "not allowed"));
    }
}

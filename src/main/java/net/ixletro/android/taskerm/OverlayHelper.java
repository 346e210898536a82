package net.ixletro.android.taskerm;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

/**
 * Windows drawn over other apps.
 */
public final class OverlayHelper {
    /** From Android 6 the user has to allow the app to draw over other apps. */
    public static boolean isAvailable(Context context) {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(context);
    }
}

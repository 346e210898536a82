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
}

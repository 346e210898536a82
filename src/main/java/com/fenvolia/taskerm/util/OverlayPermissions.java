package com.fenvolia.taskerm.util;

import android.content.Context;
import android.provider.Settings;

public final class OverlayPermissions {
    private OverlayPermissions() {
    }

    /**
     * Whether this app may draw over other apps; before Marshmallow the permission is granted at
     * install.
     */
    public static boolean canDrawOverlays(Context context) {
        return AndroidVersion.isBeforeMarshmallow() || Settings.canDrawOverlays(context);
    }
}

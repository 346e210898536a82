package com.fenvolia.taskerm.util;

import android.os.Build;

/**
 * Platform checks that decide which way a feature is reached.
 */
public final class ApiChecks {
    private ApiChecks() {
    }

    /**
     * Before Marshmallow the special permissions (write settings, draw overlays) come with the
     * install.
     */
    public static boolean specialPermissionsImplicit() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M;
    }

    /**
     * From Oreo, Wi-Fi tethering is started through the tethering service rather than
     * WifiManager.setWifiApEnabled.
     */
    public static boolean hasWifiApAlternative() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }
}

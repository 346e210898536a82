package com.fenvolia.taskerm.density;

import android.os.Process;
import android.util.DisplayMetrics;
import android.view.Display;

/**
 * The default display's density: the device's own (stable) density, and the forced density that
 * the window manager applies over it.
 */
public final class DensityManager {
    public int getDensity() {
        return DisplayMetrics.DENSITY_DEVICE_STABLE;
    }

    public void setDensity(int density) {
        try {
            Object windowManager = Class.forName("android.view.WindowManagerGlobal").getMethod("getWindowManagerService").invoke(null);
            windowManager.getClass().getMethod("setForcedDisplayDensityForUser", int.class, int.class, int.class)
                    .invoke(windowManager, Display.DEFAULT_DISPLAY, density, Process.myUserHandle().hashCode()); // a UserHandle hashes to its user id
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException("Can't set display density: " + e.getCause(), e);
        }
    }
}

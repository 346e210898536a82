package net.ixletro.android.taskerm;

import android.os.Build;

/**
 * The camera torch mode API (CameraManager.setTorchMode) exists from Android 6.
 */
public final class TorchApi {
    public static boolean isAvailable() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }
}

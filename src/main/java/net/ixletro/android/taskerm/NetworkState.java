package net.ixletro.android.taskerm;

import android.net.NetworkInfo;
import android.os.Build;

/**
 * One network's info, and whether it is the active one.
 */
public class NetworkState {
    public NetworkInfo info;
    public boolean active;

    /** The active network can be asked for from Android 6. */
    public static boolean isApiSupported() {
        return Build.VERSION.SDK_INT >= 23;
    }
}

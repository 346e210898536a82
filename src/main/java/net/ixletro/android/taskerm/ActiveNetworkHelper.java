/*
 * Returns the given connectivity manager's active network, typed as a plain Object.
 */
package net.ixletro.android.taskerm;

import android.net.ConnectivityManager;

public class ActiveNetworkHelper
{
    public static Object getActiveNetwork(ConnectivityManager connectivityManager) {
        return connectivityManager.getActiveNetwork();
    }
}

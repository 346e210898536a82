/*
 * Builds one NetworkState per network the connectivity manager knows, each holding that network's
 * info and a flag marking the active network.
 */
package net.ixletro.android.taskerm;

import android.net.ConnectivityManager;
import android.net.Network;

public class NetworkUtils
{
    public static NetworkState[] getNetworkStates(ConnectivityManager connManager)
    {
        Object activeNetwork = null;
        Network[] allNetworks = connManager.getAllNetworks();
        // Below the supported API level activeNetwork stays null, so equals never matches and no
        // state is marked active.
        if (NetworkState.isApiSupported())
            activeNetwork = ActiveNetworkHelper.getActiveNetwork(connManager);

        NetworkState[] networkStates = new NetworkState[allNetworks.length];
        for (int i = 0; i < allNetworks.length; i++) {
            networkStates[i] = new NetworkState();
            networkStates[i].info = connManager.getNetworkInfo(allNetworks[i]);

            if (allNetworks[i].equals(activeNetwork))
                networkStates[i].active = true;
        }
        return networkStates;
    }
}

/*
 * Holds the Context that WifiScanReceiver reads through getContext to unregister itself once scan
 * results arrive.
 */
package com.fenvolia.taskerm.net;

import android.content.Context;

import b.e.b.v;
import b.e.b.x;

public final class WifiContextHolder {
    static final b.h.g[] $$delegates = {(b.h.g) x.a(new v(x.a(WifiContextHolder.class), "wifiManager", "getWifiManager()Landroid/net/wifi/WifiManager;"))};
    private Context context;

    public final Context getContext() {
        return this.context;
    }
}

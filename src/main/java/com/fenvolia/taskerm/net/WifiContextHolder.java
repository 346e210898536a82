/*
 * Holds the Context that WifiScanReceiver reads through getContext to unregister itself once scan
 * results arrive.
 */
package com.fenvolia.taskerm.net;

import android.content.Context;

import b.e.b.x;

import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.reflect.KProperty;

public final class WifiContextHolder {
    static final KProperty[] $$delegates = {(KProperty) x.a(new PropertyReference1Impl(x.a(WifiContextHolder.class), "wifiManager", "getWifiManager()Landroid/net/wifi/WifiManager;"))};
    private Context context;

    public final Context getContext() {
        return this.context;
    }
}

/*
 * Holds the Context that WifiScanReceiver reads through getContext to unregister itself once scan
 * results arrive.
 */
package com.fenvolia.taskerm.net;

import android.content.Context;

import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KProperty;

public final class WifiContextHolder {
    static final KProperty[] $$delegates = {(KProperty) Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(WifiContextHolder.class), "wifiManager", "getWifiManager()Landroid/net/wifi/WifiManager;"))};
    private Context context;

    public WifiContextHolder(Context context) {
        this.context = context;
    }

    public final Context getContext() {
        return this.context;
    }
}

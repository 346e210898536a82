/*
 * One-shot receiver for Wi-Fi scan results. On a SCAN_RESULTS broadcast it unregisters itself,
 * reads the results from its WifiManager and hands them to emitter.d_. All three fields must be
 * set before the broadcast arrives, because they are read without null checks.
 */
package com.fenvolia.taskerm.net;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.subjects.SingleSubject;

import kotlin.jvm.internal.Intrinsics;

public final class WifiScanReceiver extends BroadcastReceiver {
    SingleSubject<List<ScanResult>> emitter;
    WifiContextHolder contextHolder;
    WifiManager wifiManager;

    @Override // android.content.BroadcastReceiver
    public void onReceive(Context c, Intent intent) {
        Intrinsics.checkNotNullParameter(c, "c");
        Intrinsics.checkNotNullParameter(intent, "intent");
        if ("android.net.wifi.SCAN_RESULTS".equals(intent.getAction())) {
            WifiContextHolder wifiContextHolder = this.contextHolder;
            // Unregistering first limits delivery to one batch of results per registration.
            wifiContextHolder.getContext().unregisterReceiver(this);
            WifiManager wifiManager = this.wifiManager;
            List<ScanResult> scanResults = wifiManager.getScanResults();
            // A null result from getScanResults is replaced with an empty list, so emitter.d_
            // always receives a list.
            if (scanResults == null) {
                scanResults = new ArrayList<>();
            }
            SingleSubject<List<ScanResult>> emitter = this.emitter;
            emitter.onSuccess(scanResults);
        }
    }
}

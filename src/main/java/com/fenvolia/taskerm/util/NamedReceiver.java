/*
 * Pairs a broadcast receiver with a label, both required non-null. When unregistering a receiver
 * fails, the log message can then name which one it was.
 */
package com.fenvolia.taskerm.util;

import android.content.BroadcastReceiver;

import kotlin.jvm.internal.Intrinsics;

final class NamedReceiver {
    private final String tag;
    private final BroadcastReceiver receiver;

    public NamedReceiver(String str, BroadcastReceiver broadcastReceiver) {
        Intrinsics.checkParameterIsNotNull(str, "tag");
        Intrinsics.checkParameterIsNotNull(broadcastReceiver, "receiver");
        this.tag = str;
        this.receiver = broadcastReceiver;
    }

    public final String getTag() {
        return this.tag;
    }

    public final BroadcastReceiver getReceiver() {
        return this.receiver;
    }
}

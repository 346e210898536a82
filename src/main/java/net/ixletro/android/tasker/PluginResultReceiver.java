/*
 * Bridges a service's reply back into this process. It is parcelled into an intent, and each
 * received result code and bundle is forwarded to a callback on the handler given at construction.
 */
package net.ixletro.android.tasker;

import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

public final class PluginResultReceiver extends ResultReceiver {
    private final Function2<Integer, Bundle, Unit> listener;

    public PluginResultReceiver(Handler handler, Function2<? super Integer, ? super Bundle, Unit> receiver) {
        super(handler);
        Intrinsics.checkNotNullParameter(handler, "handler");
        Intrinsics.checkNotNullParameter(receiver, "receiver");
        this.listener = (Function2<Integer, Bundle, Unit>) receiver;
    }

    @Override
    protected void onReceiveResult(int resultCode, Bundle bundle) {
        // The bundle may be null, and the callbacks in this package check for that.
        this.listener.invoke(resultCode, bundle);
    }
}

/*
 * Broadcast receiver that forwards only new-outgoing-call intents to MonitorService.handleIntent,
 * passing -1 as the third argument. Null intents and intents with any other action are ignored.
 */
package com.fenvolia.taskerm.call;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import kotlin.jvm.internal.Intrinsics;

import net.ixletro.android.taskerm.MonitorService;

public final class ReceiverOutgoingCall extends BroadcastReceiver {
    @Override

    public void onReceive(Context context, Intent intent) {
        Intrinsics.checkNotNullParameter(context, "context");
        if (intent == null) {
            return;
        }
        if (!Intrinsics.areEqual((Object) intent.getAction(), (Object) "android.intent.action.NEW_OUTGOING_CALL")) {
            return;
        }
        MonitorService.handleIntent(context, intent, -1);
    }
}

package net.ixletro.android.taskerm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * A receiver the monitor registers at runtime for an intent a profile waits for, with its filter
 * and priority; what it receives goes to MonitorService as an event.
 */
public class ReceiverDynamic extends BroadcastReceiver {
    public final IntentFilter filter;
    public final int priority;

    public ReceiverDynamic(IntentFilter filter, int priority) {
        this.filter = filter;
        this.priority = priority;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        MonitorService.handleIntent(context, intent, -1);
    }
}

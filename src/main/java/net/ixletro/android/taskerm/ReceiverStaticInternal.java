package net.ixletro.android.taskerm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * The monitor's own receiver for what the app reports to itself (USB changes, custom setting
 * changes) and for phone state broadcasts: each intent goes on to MonitorService as an event.
 */
public class ReceiverStaticInternal extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        MonitorService.handleIntent(context, intent, intent.getIntExtra("profileId", -1));
    }
}

package net.ixletro.android.taskerm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * The monitor's runtime receiver for requests to run a task (ACTION_TASK): data id:<task id> names
 * the stored task to run.
 */
public class ReceiverStaticRunTasks extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Integer id = intent.getData() == null ? null : StorageUtil.parseInteger(intent.getData().getSchemeSpecificPart());
        Task task = id == null ? null : ProfileStore.getInstance(context).getTask(id);
        if (task == null) TaskerLog.logError("RSRT", "no task for " + intent);
        else ExecuteService.runTask(context, task);
    }
}

package net.ixletro.android.taskerm;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

/**
 * Runs the task of a shortcut or widget: action WIDICKYUM, data task:<name>, extra mcro (the
 * task's action, packed; a named task comes as a "perform task" action); a launcher shortcut's
 * intent also carries shortcutID and source.
 */
public class IntentHandler extends Activity {
    public static final String ACTION_RUN = "net.ixletro.android.tasker.WIDICKYUM";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        String packed = intent.getStringExtra("mcro");
        if (ACTION_RUN.equals(intent.getAction()) && packed != null) {
            Task task = ProfileStore.createTask();
            Uri data = intent.getData();
            if (data != null) task.setName(data.getSchemeSpecificPart());
            task.addAction(new Action(new PackedObject(packed)));
            ExecuteService.runTask(this, task);
            // a launcher shortcut (Shortcuts) tells the launcher it was used
            String shortcutId = intent.getStringExtra("shortcutID");
            if (shortcutId != null) Shortcuts.reportUsed(this, shortcutId);
        } else TaskerLog.logError("IntentHandler", "bad intent " + intent);
        finish();
    }
}

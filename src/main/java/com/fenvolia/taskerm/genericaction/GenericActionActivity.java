/*
 * Base for actions hosted by ActivityGenericAction. startRunning launches the start Intent as a
 * new, separate task. modifyIntent packs the window flags that the activity applies in onCreate.
 * The permission, result, pause and resume hooks are empty defaults for subclasses to override.
 */
package com.fenvolia.taskerm.genericaction;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.io.Serializable;
import java.util.UUID;

public abstract class GenericActionActivity extends GenericAction<ActivityGenericAction> {
    public Integer[] getWindowFlags() {
        return this.windowFlags;
    }

    @Override
    public Class<? extends ActivityGenericAction> getRunnerClass() {
        return ActivityGenericAction.class;
    }

    public void onRequestPermissionsResult(Activity context, int requestCode, String[] permissions, int[] grantResults) {
    }

    public void onActivityResult(Activity context, int requestCode, int resultCode, Intent resultIntent) {
    }

    public void onPause(ActivityGenericAction activityGenericAction) {
    }

    public void onResume(ActivityGenericAction activityGenericAction) {
    }

    @Override
    public void startRunning(Context context, Intent startIntent) {
        // setFlags replaces the flags, including the NEW_TASK added in modifyIntent, with NEW_TASK
        // plus MULTIPLE_TASK, so each launch gets its own task; NEW_TASK also allows a
        // non-Activity context.
        startIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        context.startActivity(startIntent);
    }

    @Override
    public void modifyIntent(Intent intent) {
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Sent as a Serializable Integer array; ActivityGenericAction reads it back under the same
        // extra name.
        intent.putExtra(ActionRegistry.getWindowFlagsExtraName(), (Serializable) this.getWindowFlags());
    }

    /**
     * Always empty, so unless getWindowFlags is overridden only the flag set unconditionally in
     * onCreate applies.
     */
    private final Integer[] windowFlags = new Integer[0];

    public GenericActionActivity(String id) {
        super(id);
    }

    /**
     * A random UUID gives each instance made this way its own id.
     */
    public GenericActionActivity() {
        super(UUID.randomUUID().toString());
    }
}

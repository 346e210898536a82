/*
 * Base for parcelable actions identified by an id. run builds a start Intent carrying the id and
 * the action itself, registers the action with ActionRegistry to get a Single of its result, then
 * lets the subclass start the runner component. Subclasses choose the runner class, add extras
 * through modifyIntent and implement execute. runDontTrackProgress starts the same Intent without
 * registering.
 */
package com.fenvolia.taskerm.genericaction;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;

import com.fenvolia.taskerm.util.ExecutionResult;

import io.reactivex.Single;

public abstract class GenericAction<TContext extends Context> implements Parcelable {
    public abstract Class<?> getRunnerClass();

    public abstract Single<ExecutionResult> execute$app_marketRemoteServerPostOreoRelease(TContext context) throws InterruptedException;

    public abstract void startRunning(Context context, Intent startIntent);

    public final String getId$app_marketRemoteServerPostOreoRelease() {
        return this.id;
    }

    public final void setId$app_marketRemoteServerPostOreoRelease(String id) {
        this.id = id;
    }

    protected ConflictResolution getConflictResolution() {
        return this.conflictResolution;
    }

    public void modifyIntent(Intent intent) {
    }

    public final Intent getStartIntent(Context context) {
        Intent intent = new Intent();
        intent.putExtra("EXTRA_ID", this.id);
        intent.putExtra("EXTRA_GENERIC_ACTION", (Parcelable) this);
        // Runs after the base extras and before setComponent, so subclasses may add extras, but
        // any component they set is overwritten.
        this.modifyIntent(intent);
        intent.setComponent(new ComponentName(context, this.getRunnerClass()));
        return intent;
    }

    public final Single<ExecutionResult> run(Context context) {
        Intent intent = this.getStartIntent(context);
        // The action is registered before startRunning launches the runner.
        Single<ExecutionResult> result = ActionRegistry.startAction(this, this.getConflictResolution());
        this.startRunning(context, intent);
        return result;
    }

    public final void runDontTrackProgress(Context context) {
        this.startRunning(context, this.getStartIntent(context));
    }

    public GenericAction(String id) {
        this.id = id;
        this.conflictResolution = ConflictResolution.Companion.getDefault();
    }

    private String id;
    /**
     * Only ever set to the default by the constructor; subclasses change the policy by overriding
     * getConflictResolution.
     */
    private final transient ConflictResolution conflictResolution;
}

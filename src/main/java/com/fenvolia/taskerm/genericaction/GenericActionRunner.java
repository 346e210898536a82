/*
 * Runs one generic action carried in an intent and reports its outcome to ActionRegistry.
 * runFromIntent reads the id and the parcelled action, stores the action as the current one for
 * subclasses to reach through getAction, executes it, and then completes or fails the registry
 * entry for that id. Any Throwable while reading, executing or completing the action fails the
 * entry and comes back as the returned result.
 */
package com.fenvolia.taskerm.genericaction;

import android.content.Context;
import android.content.Intent;

import kotlin.jvm.internal.Intrinsics;

import com.fenvolia.taskerm.util.ExecutionResult;
import com.fenvolia.taskerm.util.SuccessResult;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class GenericActionRunner<TContext extends Context, TAction extends GenericAction<TContext>> {

    private TAction currentAction = null;

    protected final TAction getAction() {
        return currentAction;
    }

    public final ExecutionResult runFromIntent(@NotNull TContext context, @Nullable Intent intent) {
        ExecutionResult result = null;
        // A missing intent or id counts as success and leaves the registry untouched.
        if (intent == null) result = new SuccessResult();
        if (result != null) return result;

        String id = intent.getStringExtra("EXTRA_ID");
        if (id == null) result = new SuccessResult();
        if (result != null) return result;
        try {
            GenericAction genericAction = (GenericAction) intent.getParcelableExtra("EXTRA_GENERIC_ACTION");
            if (genericAction == null) result = ActionRegistry.failAction(id, (Throwable) (new RuntimeException("Generic Action Not Found: " + id)));
            if (result != null) return result;
            genericAction.setId$app_marketRemoteServerPostOreoRelease(id);

            // Assigned only here and never cleared, so activity callbacks keep reaching the most
            // recently run action.
            this.currentAction = (TAction) genericAction;
            ExecutionResult actionResult = (ExecutionResult) genericAction.execute$app_marketRemoteServerPostOreoRelease(context).blockingGet();
            Intrinsics.checkNotNullExpressionValue(actionResult, "result");
            ActionRegistry.completeAction(genericAction, actionResult);
            result = actionResult;
        } catch (Throwable e) {
            result = ActionRegistry.failAction(id, e);
        }
        return result;
    }
}

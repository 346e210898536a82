/*
 * Keeps one process-wide table of in-progress actions, keyed by id, where each entry is a
 * single-result subject that the caller of startAction gets back and waits on. startAction applies
 * the conflict rule and registers a fresh subject. completeAction and failAction later take the
 * entry out and deliver the result or the exception to it. The table comes from inProgressHolder,
 * which is built with ActionMapFactory and read through getInProgress.
 */
package com.fenvolia.taskerm.genericaction;

import a.a.l;

import b.e.a.b_2;
import b.e.b.k;
import b.e.b.t;
import b.e.b.x;
import b.o;

import com.fenvolia.taskerm.util.ExecutionResult;
import com.fenvolia.taskerm.util.FailureResult;

import org.jetbrains.annotations.NotNull;

public final class ActionRegistry {

    private static final b.d_2 inProgressHolder = b.e_2.a((b.e.a.a_2)ActionMapFactory.instance);
    static final b.h.g[] delegates = new b.h.g[]{(b.h.g)x.a(new t(x.a(ActionRegistry.class, "app_marketRemoteServerPostOreoRelease"), "notificationActionsInProgress", "getNotificationActionsInProgress()Lcom/fenvolia/taskerm/genericaction/GenericActionsInProgress;"))};

    public static final String getWindowFlagsExtraName() {
        return "EXTRA_ACTIVITY_GENERIC_ACTION_WINDOW_FLAGS";
    }

    @NotNull
    public static final l<ExecutionResult> startAction(@NotNull GenericAction<?> notificationAction,
                                                       @NotNull ConflictResolution conflictResolution) {
        k.b(notificationAction, "notificationAction");
        k.b(conflictResolution, "conflictResolution");
        String id = notificationAction.getId$app_marketRemoteServerPostOreoRelease();
        // Under StopExistingResolution the old subject receives a FailureResult but keeps its
        // entry until the put below overwrites it. Under CancelNewResolution an immediate failure
        // is returned and nothing is registered. Any other resolution simply overwrites the entry.
        a.a.j.c_2 existingAction = (a.a.j.c_2)getInProgress().get(id);
        if(existingAction != null) {
            if(conflictResolution instanceof StopExistingResolution) {
                existingAction.d_(new FailureResult("Another action with the same id already exists. Stopping existing action."));
            }
            else if(conflictResolution instanceof CancelNewResolution) {
                l result = l.a(new FailureResult("Another action with the same id already exists. Not executing new task."));
                k.a(result, "Single.just(SimpleResult…ot executing new task.\"))");
                return result;
            }
        }

        // The new subject replaces any entry under this id, so a later completion or failure for
        // the id reaches only this subject.
        a.a.j.c_2 newSubject = a.a.j.c_2.e();
        getInProgress().put(id, newSubject);
        k.a(newSubject, "SingleSubject.create<Sim…rogress.put(id, it)\n    }");
        return (l) newSubject;
    }

    public static final void completeAction(@NotNull GenericAction action, @NotNull final ExecutionResult simpleResult) {
        completePending(action, simpleResult);
    }

    /**
     * Always returns a FailureResult wrapping the exception, even when no entry exists for the id.
     */
    @NotNull
    public static final ExecutionResult failAction(@NotNull String id, @NotNull final Throwable exception) {
        return (ExecutionResult) failPending(id, exception);
    }

    private static final GenericActionMap getInProgress() {
        b.d_2 holder = inProgressHolder;
        b.h.g property = delegates[0];
        return (GenericActionMap)holder.b();
    }

    private static final ExecutionResult failPending(@NotNull String id, @NotNull final Throwable exception) {
        removeAndNotify(id, (b_2)(new b_2() {
            public Object invoke(Object subject) {
                this.onSubject((a.a.j.c_2)subject);
                return o.a;
            }

            public final void onSubject(@NotNull a.a.j.c_2 it) {
                k.b(it, "it");
                // Hands over the exception itself through a_, whereas completePending passes a
                // result value through d_.
                it.a_(exception);
            }
        }));
        return (ExecutionResult)(new FailureResult(exception));
    }

    private static final void completePending(@NotNull GenericAction<?> action, @NotNull final ExecutionResult result) {
        removeAndNotify(action.getId$app_marketRemoteServerPostOreoRelease(), (b_2)(new b_2() {
            public Object invoke(Object subject) {
                this.onSubject((a.a.j.c_2)subject);
                return o.a;
            }

            public final void onSubject(@NotNull a.a.j.c_2 it) {
                k.b(it, "it");
                it.d_(result);
            }
        }));
    }

    /**
     * The entry is removed before the callback runs. A missing id does nothing, so a second
     * completion or failure for the same id is ignored.
     */
    private static final void removeAndNotify(@NotNull String id, b_2 onRemoved) {
        a.a.j.c_2 existing = (a.a.j.c_2)getInProgress().get(id);
        if(existing != null) {
            getInProgress().remove(id);
            onRemoved.invoke(existing);
        }

    }
}

/*
 * Keeps one process-wide table of in-progress actions, keyed by id, where each entry is a
 * single-result subject that the caller of startAction gets back and waits on. startAction applies
 * the conflict rule and registers a fresh subject. completeAction and failAction later take the
 * entry out and deliver the result or the exception to it. The table comes from inProgressHolder,
 * which is built with ActionMapFactory and read through getInProgress.
 */
package com.fenvolia.taskerm.genericaction;

import io.reactivex.Single;
import io.reactivex.subjects.SingleSubject;

import kotlin.LazyKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.PropertyReference0Impl;
import kotlin.Unit;
import kotlin.Lazy;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KProperty;

import com.fenvolia.taskerm.util.ExecutionResult;
import com.fenvolia.taskerm.util.FailureResult;

import org.jetbrains.annotations.NotNull;

public final class ActionRegistry {

    private static final Lazy inProgressHolder = LazyKt.lazy((Function0)ActionMapFactory.instance);
    static final KProperty[] delegates = new KProperty[]{(KProperty)Reflection.property0(new PropertyReference0Impl(Reflection.getOrCreateKotlinPackage(ActionRegistry.class, "app_marketRemoteServerPostOreoRelease"), "notificationActionsInProgress", "getNotificationActionsInProgress()Lcom/fenvolia/taskerm/genericaction/GenericActionsInProgress;"))};

    public static final String getWindowFlagsExtraName() {
        return "EXTRA_ACTIVITY_GENERIC_ACTION_WINDOW_FLAGS";
    }

    @NotNull
    public static final Single<ExecutionResult> startAction(@NotNull GenericAction<?> notificationAction,
                                                       @NotNull ConflictResolution conflictResolution) {
        Intrinsics.checkNotNullParameter(notificationAction, "notificationAction");
        Intrinsics.checkNotNullParameter(conflictResolution, "conflictResolution");
        String id = notificationAction.getId$app_marketRemoteServerPostOreoRelease();
        // Under StopExistingResolution the old subject receives a FailureResult but keeps its
        // entry until the put below overwrites it. Under CancelNewResolution an immediate failure
        // is returned and nothing is registered. Any other resolution simply overwrites the entry.
        SingleSubject existingAction = getInProgress().get(id);
        if(existingAction != null) {
            if(conflictResolution instanceof StopExistingResolution) {
                existingAction.onSuccess(new FailureResult("Another action with the same id already exists. Stopping existing action."));
            }
            else if(conflictResolution instanceof CancelNewResolution) {
                Single result = Single.just(new FailureResult("Another action with the same id already exists. Not executing new task."));
                Intrinsics.checkNotNullExpressionValue(result, "Single.just(SimpleResult…ot executing new task.\"))");
                return result;
            }
        }

        // The new subject replaces any entry under this id, so a later completion or failure for
        // the id reaches only this subject.
        SingleSubject newSubject = SingleSubject.create();
        getInProgress().put(id, newSubject);
        Intrinsics.checkNotNullExpressionValue(newSubject, "SingleSubject.create<Sim…rogress.put(id, it)\n    }");
        return (Single) newSubject;
    }

    public static final void completeAction(@NotNull GenericAction action, @NotNull final ExecutionResult simpleResult) {
        completePending(action, simpleResult);
    }

    /**
     * Always returns a FailureResult wrapping the exception, even when no entry exists for the id.
     */
    @NotNull
    public static final ExecutionResult failAction(@NotNull String id, @NotNull final Throwable exception) {
        return failPending(id, exception);
    }

    private static final GenericActionMap getInProgress() {
        Lazy holder = inProgressHolder;
        return (GenericActionMap)holder.getValue();
    }

    private static final ExecutionResult failPending(@NotNull String id, @NotNull final Throwable exception) {
        removeAndNotify(id, (Function1)(new Function1() {
            public Object invoke(Object subject) {
                this.onSubject((SingleSubject)subject);
                return Unit.INSTANCE;
            }

            public final void onSubject(@NotNull SingleSubject it) {
                Intrinsics.checkNotNullParameter(it, "it");
                // Hands over the exception itself through a_, whereas completePending passes a
                // result value through d_.
                it.onError(exception);
            }
        }));
        return (ExecutionResult)(new FailureResult(exception));
    }

    private static final void completePending(@NotNull GenericAction<?> action, @NotNull final ExecutionResult result) {
        removeAndNotify(action.getId$app_marketRemoteServerPostOreoRelease(), (Function1)(new Function1() {
            public Object invoke(Object subject) {
                this.onSubject((SingleSubject)subject);
                return Unit.INSTANCE;
            }

            public final void onSubject(@NotNull SingleSubject it) {
                Intrinsics.checkNotNullParameter(it, "it");
                it.onSuccess(result);
            }
        }));
    }

    /**
     * The entry is removed before the callback runs. A missing id does nothing, so a second
     * completion or failure for the same id is ignored.
     */
    private static final void removeAndNotify(@NotNull String id, Function1 onRemoved) {
        SingleSubject existing = getInProgress().get(id);
        if(existing != null) {
            getInProgress().remove(id);
            onRemoved.invoke(existing);
        }

    }
}

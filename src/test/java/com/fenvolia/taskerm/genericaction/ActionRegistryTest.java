package com.fenvolia.taskerm.genericaction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.os.Parcel;

import com.fenvolia.taskerm.util.ExecutionResult;
import com.fenvolia.taskerm.util.FailureResult;
import com.fenvolia.taskerm.util.SuccessResult;

import io.reactivex.Single;

import org.junit.Test;

public class ActionRegistryTest {
    @Test
    public void aSecondActionUnderTheSameIdStopsTheFirst() {
        Single<ExecutionResult> first = ActionRegistry.startAction(action("stop"), ConflictResolution.Companion.getDefault());
        Single<ExecutionResult> second = ActionRegistry.startAction(action("stop"), ConflictResolution.Companion.getDefault());
        assertTrue(first.blockingGet() instanceof FailureResult);

        ActionRegistry.completeAction(action("stop"), new SuccessResult());
        assertTrue(second.blockingGet().isSuccess());
    }

    @Test
    public void cancelNewLeavesTheRunningActionInPlace() {
        Single<ExecutionResult> running = ActionRegistry.startAction(action("cancel"), new StopExistingResolution());
        Single<ExecutionResult> refused = ActionRegistry.startAction(action("cancel"), new CancelNewResolution());
        assertTrue(refused.blockingGet() instanceof FailureResult);

        ActionRegistry.completeAction(action("cancel"), new SuccessResult());
        assertTrue(running.blockingGet().isSuccess());
    }

    @Test
    public void aFailedActionHandsItsErrorToTheCaller() {
        Single<ExecutionResult> running = ActionRegistry.startAction(action("fail"), new StopExistingResolution());
        ExecutionResult failure = ActionRegistry.failAction("fail", new IllegalStateException("no activity"));

        assertEquals("no activity", ((FailureResult) failure).getMessage());
        assertEquals("no activity", running.map(r -> "").onErrorReturn(Throwable::getMessage).blockingGet());
    }

    @Test
    public void aRunnerWithoutItsActionFailsTheCaller() {
        Single<ExecutionResult> running = ActionRegistry.startAction(action("lost"), new StopExistingResolution());
        ExecutionResult result = new GenericActionRunner<Context, GenericAction<Context>>().runFromIntent(null, new Intent().putExtra("EXTRA_ID", "lost"));

        assertEquals("Generic Action Not Found: lost", ((FailureResult) result).getMessage());
        assertEquals("Generic Action Not Found: lost", running.map(r -> "").onErrorReturn(Throwable::getMessage).blockingGet());
    }

    private static GenericAction<Context> action(String id) {
        return new GenericAction<Context>(id) {
            @Override
            public Class<?> getRunnerClass() {
                return null;
            }

            @Override
            public Single<ExecutionResult> execute$app_marketRemoteServerPostOreoRelease(Context context) {
                return Single.just(new SuccessResult());
            }

            @Override
            public void startRunning(Context context, Intent startIntent) {
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel parcel, int flags) {
            }
        };
    }
}

/*
 * Concrete listener that forwards ProgressInfo updates to its callback, and hands its id and
 * callback to each LongCallbackStep built by createRequest.
 */
package com.fenvolia.taskerm.util;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class ProgressTracker extends ProgressListener<ProgressInfo> {
    public ProgressTracker(int progressId, Function1<? super ProgressInfo, Unit> callback) {
        super(progressId, callback);
        Intrinsics.checkParameterIsNotNull(callback, "callback");
    }

    public final LongCallbackStep createRequest(Long amount) {
        // The new step receives the same id and callback as this tracker; amount is passed through
        // without a null check.
        return new LongCallbackStep(getProgressId(), amount, getCallback());
    }

    public void onProgress(ProgressInfo progress) {
        Intrinsics.checkParameterIsNotNull(progress, "progress");
        publish(progress);
    }
}

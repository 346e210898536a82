/*
 * Holds a progress id and a callback that receives ProgressInfo updates. Both report and publish
 * end in a direct, synchronous call to the callback on the calling thread. Subclasses reach the id
 * and callback through the getters.
 */
package com.fenvolia.taskerm.util;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public abstract class ProgressListener<TProgress> {
    private final Function1<ProgressInfo, Unit> callback;

    public final Function1<ProgressInfo, Unit> getCallback() {
        return callback;
    }

    private final int progressId;

    public ProgressListener(int progressId, Function1<? super ProgressInfo, Unit> callback) {
        Intrinsics.checkParameterIsNotNull(callback, "callback");
        this.progressId = progressId;
        // The cast only narrows the wildcard type; the same callback object is stored.
        this.callback = (Function1<ProgressInfo, Unit>) callback;
    }

    public final int getProgressId() {
        return progressId;
    }

    public final void report(long increment) {
        // The increment is passed twice, once boxed and once as a long, together with false and
        // null.
        publish(new ProgressInfo(Long.valueOf(increment), increment, false, null));
    }

    protected final void publish(ProgressInfo progress) {
        Intrinsics.checkParameterIsNotNull(progress, "progress");

        callback.invoke(progress);
    }

}

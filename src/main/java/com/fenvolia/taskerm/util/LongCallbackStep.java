/*
 * ProgressListener step holding an optional Long value, which it sends through the inherited
 * publish and report calls.
 */
package com.fenvolia.taskerm.util;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class LongCallbackStep extends ProgressListener<Long> {
    private Long value;

    public void setTimeoutMillis(long j) {
        // Publishes a ProgressInfo that pairs the current value, possibly null, with the given
        // millisecond count.
        publish(new ProgressInfo(this.value, j, false, null));
    }

    public LongCallbackStep(int descriptionId, Long l, Function1<? super ProgressInfo, Unit> function1) {
        super(descriptionId, function1);
        Intrinsics.checkParameterIsNotNull(function1, "callback");
        this.value = l;
    }

    public final void setValue(Long l) {
        this.value = l;
    }

    public final void submitWithDefault() {
        Long l = this.value;
        // A null value reports 100 instead; a stored 250 reports 250.
        report(l != null ? l.longValue() : 100L);
    }
}

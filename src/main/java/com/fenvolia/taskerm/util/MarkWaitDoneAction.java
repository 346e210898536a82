/*
 * Sets the shared flag to true when run; getStateWhen runs it on termination, after the polling
 * loop has returned or thrown.
 */
package com.fenvolia.taskerm.util;

import io.reactivex.functions.Action;
import kotlin.jvm.internal.Ref;

final class MarkWaitDoneAction implements Action {
    final Ref.BooleanRef cancelled;

    MarkWaitDoneAction(Ref.BooleanRef booleanRef) {
        this.cancelled = booleanRef;
    }

    @Override
    public final void run() {
        this.cancelled.element = true;
    }
}

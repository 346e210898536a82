/*
 * Sets the shared flag to true when run; getStateWhen attaches it to disposal so the
 * ScreenStateWaiter loop stops.
 */
package com.fenvolia.taskerm.util;

import io.reactivex.functions.Action;
import kotlin.jvm.internal.Ref;

final class CancelWaitAction implements Action {
    final Ref.BooleanRef cancelled;

    CancelWaitAction(Ref.BooleanRef booleanRef) {
        this.cancelled = booleanRef;
    }

    @Override
    public final void run() {
        this.cancelled.element = true;
    }
}

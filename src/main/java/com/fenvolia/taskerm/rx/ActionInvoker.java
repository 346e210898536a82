/*
 * Adapts a Function0 to an RxJava Action so that Completable.fromAction can run it; the result is
 * discarded after a null check.
 */
package com.fenvolia.taskerm.rx;

import io.reactivex.functions.Action;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

final class ActionInvoker implements Action {
    private final Function0 action;

    ActionInvoker(Function0 action) {
        this.action = action;
    }

    @Override
    public final void run() {
        // A null return makes this throw IllegalStateException, which fails the Completable.
        Intrinsics.checkExpressionValueIsNotNull(action.invoke(), "invoke(...)");
    }
}

/*
 * Stateless predicate, shared through INSTANCE and the exact negation of HasNumberFilter, that
 * passes phone states without an incoming number. PhoneStateHandler sends those ringing states
 * through a one-second debounce before NoNumberResultFilter checks the gotNumber flag.
 */
package com.fenvolia.taskerm.call;

import io.reactivex.functions.Predicate;

import kotlin.jvm.internal.Intrinsics;

final class NoNumberFilter<T> implements Predicate {
    public static final NoNumberFilter INSTANCE;

    public final boolean hasNoNumber(PhoneStateHandler.PhoneState phoneState) {
        Intrinsics.checkNotNullParameter(phoneState, "it");
        return !phoneState.hasIncomingNumber();
    }

    @Override
    public final boolean test(Object item) {
        PhoneStateHandler.PhoneState phoneState = (PhoneStateHandler.PhoneState) item;
        return this.hasNoNumber(phoneState);
    }

    NoNumberFilter() {
    }

    static {
        NoNumberFilter instance = new NoNumberFilter();
        INSTANCE = instance;
    }
}

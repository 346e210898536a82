/*
 * Stateless predicate, shared through INSTANCE, that passes only ringing phone states and is the
 * complement of NotRingingFilter. PhoneStateHandler splits its output into a branch with a number
 * and a branch without one.
 */
package com.fenvolia.taskerm.call;

import io.reactivex.functions.Predicate;

import kotlin.jvm.internal.Intrinsics;

final class RingingFilter<T> implements Predicate {
    public static final RingingFilter INSTANCE;

    public final boolean isRinging(PhoneStateHandler.PhoneState phoneState) {
        Intrinsics.checkNotNullParameter(phoneState, "it");
        return phoneState.isRinging();
    }

    @Override
    public final boolean test(Object item) {
        PhoneStateHandler.PhoneState phoneState = (PhoneStateHandler.PhoneState) item;
        return this.isRinging(phoneState);
    }

    RingingFilter() {
    }

    static {
        RingingFilter instance = new RingingFilter();
        INSTANCE = instance;
    }
}

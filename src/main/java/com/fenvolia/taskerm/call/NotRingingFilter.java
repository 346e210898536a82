/*
 * Stateless predicate, shared through INSTANCE, that passes every phone state other than ringing.
 * PhoneStateHandler feeds these straight into the merged stream, with no debounce or number check,
 * unlike the branch behind RingingFilter.
 */
package com.fenvolia.taskerm.call;

import io.reactivex.functions.Predicate;

import kotlin.jvm.internal.Intrinsics;

final class NotRingingFilter<T> implements Predicate {
    public static final NotRingingFilter INSTANCE;

    public final boolean isNotRinging(PhoneStateHandler.PhoneState phoneState) {
        Intrinsics.checkNotNullParameter(phoneState, "it");
        return !phoneState.isRinging();
    }

    @Override
    public final boolean test(Object item) {
        PhoneStateHandler.PhoneState phoneState = (PhoneStateHandler.PhoneState) item;
        return this.isNotRinging(phoneState);
    }

    NotRingingFilter() {
    }

    static {
        NotRingingFilter instance = new NotRingingFilter();
        INSTANCE = instance;
    }
}

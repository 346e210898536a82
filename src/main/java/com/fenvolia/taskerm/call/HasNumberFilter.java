/*
 * Stateless RxJava predicate, shared through INSTANCE, that passes phone states whose incoming
 * number StringUtil.hasValue accepts. PhoneStateHandler applies it to ringing states to pick out
 * the ones that then set the gotNumber flag.
 */
package com.fenvolia.taskerm.call;

import io.reactivex.functions.Predicate;

import kotlin.jvm.internal.Intrinsics;

final class HasNumberFilter<T> implements Predicate {
    public static final HasNumberFilter INSTANCE;

    public final boolean hasNumber(PhoneStateHandler.PhoneState phoneState) {
        Intrinsics.checkNotNullParameter(phoneState, "it");
        return phoneState.hasIncomingNumber();
    }

    @Override
    public final boolean test(Object item) {
        PhoneStateHandler.PhoneState phoneState = (PhoneStateHandler.PhoneState) item;
        return this.hasNumber(phoneState);
    }

    HasNumberFilter() {
    }

    static {
        HasNumberFilter instance = new HasNumberFilter();
        INSTANCE = instance;
    }
}

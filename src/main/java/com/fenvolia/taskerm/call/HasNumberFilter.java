package com.fenvolia.taskerm.call;

import a.a.d.h;

import b.e.b.k;

/**
 * Keeps ringing states that carry a number. These pass straight through and set the shared flag.
 */
final class HasNumberFilter<T> implements h {
    public static final HasNumberFilter INSTANCE;

    public final boolean hasNumber(PhoneStateHandler.PhoneState phoneState) {
        k.b(phoneState, "it");
        return phoneState.hasIncomingNumber();
    }

    @Override
    public final boolean a(Object item) {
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

package com.fenvolia.taskerm.call;

import a.a.d.h;

import b.e.b.k;

/**
 * Keeps only ringing states, which are then split by whether they carry a number.
 */
final class RingingFilter<T> implements h {
    public static final RingingFilter INSTANCE;

    public final boolean isRinging(PhoneStateHandler.PhoneState phoneState) {
        k.b(phoneState, "it");
        return phoneState.isRinging();
    }

    @Override
    public final boolean a(Object item) {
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

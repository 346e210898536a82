/*
 * Kotlin one-argument function object that maps a phone state to its raw state string.
 * PhoneStateHandler hands it to RxUtils.throttleByGroup as the key function, so states with the
 * same string share one throttle group.
 */
package com.fenvolia.taskerm.call;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

final class PhoneStateExtractor extends Lambda implements Function1 {
    public static final PhoneStateExtractor INSTANCE;

    public final String extractState(PhoneStateHandler.PhoneState phoneState) {
        return phoneState.getState();
    }

    @Override
    public final Object invoke(Object item) {
        return this.extractState((PhoneStateHandler.PhoneState)item);
    }

    PhoneStateExtractor() {
        super(1);
    }

    static {
        PhoneStateExtractor instance = new PhoneStateExtractor();
        INSTANCE = instance;
    }
}

package com.fenvolia.taskerm.call;

import b.e.a.b_2;
import b.e.b.l;

/**
 * Key for the per-state throttling: items with the same state string fall into one group.
 */
final class PhoneStateExtractor extends l implements b_2 {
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

/*
 * Zero-argument initializer for ApiLevelGate's minApisEventsLazy. Kotlin's lazy calls it on first
 * access to create the single shared MinApisEvents.
 */
package com.fenvolia.taskerm.util;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class MinApisEventsFactory extends Lambda implements Function0 {
    public static final MinApisEventsFactory INSTANCE = new MinApisEventsFactory();

    MinApisEventsFactory() {
        super(0);
    }

    public final MinApisEvents create() {
        return new MinApisEvents();
    }

    @Override
    public Object invoke() {
        return create();
    }
}

/*
 * Zero-argument initializer for ApiLevelGate's minApisActionsLazy. Kotlin's lazy calls it on first
 * access to create the single shared MinApisActions.
 */
package com.fenvolia.taskerm.util;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class MinApisActionsFactory extends Lambda implements Function0 {
    public static final MinApisActionsFactory INSTANCE = new MinApisActionsFactory();

    MinApisActionsFactory() {
        super(0);
    }

    public final MinApisActions create() {
        return new MinApisActions();
    }

    @Override
    public Object invoke() {
        return create();
    }
}

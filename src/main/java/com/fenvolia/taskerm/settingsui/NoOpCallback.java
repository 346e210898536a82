/*
 * Zero-argument Kotlin function that does nothing and returns Unit, for use where a completion
 * callback is required but no follow-up is wanted.
 */
package com.fenvolia.taskerm.settingsui;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import kotlin.Unit;

final class NoOpCallback extends Lambda implements Function0 {
    public static final NoOpCallback INSTANCE = new NoOpCallback();

    public final void run() {
    }

    NoOpCallback() {
        super(0);
    }

    @Override
    public Object invoke() {
        run();
        return Unit.INSTANCE;
    }
}

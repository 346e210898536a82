/*
 * Supplies one shared function object that builds a new ReceiverStaticAlwaysOn on every invoke
 * call, by forwarding to create with no arguments.
 */
package com.fenvolia.taskerm.util;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import net.ixletro.android.taskerm.ReceiverStaticAlwaysOn;

final class AlwaysOnFactory extends Lambda implements Function0 {
    public static final AlwaysOnFactory INSTANCE = new AlwaysOnFactory();

    AlwaysOnFactory() {
        super(0);
    }

    public final ReceiverStaticAlwaysOn create() {
        return new ReceiverStaticAlwaysOn();
    }

    @Override
    public Object invoke() {
        return create();
    }
}

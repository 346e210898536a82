/*
 * Supplies one shared function object that builds a new ReceiverStaticInternal on every invoke
 * call, by forwarding to create with no arguments.
 */
package com.fenvolia.taskerm.util;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import net.ixletro.android.taskerm.ReceiverStaticInternal;

final class InternalFactory extends Lambda implements Function0 {
    public static final InternalFactory INSTANCE = new InternalFactory();

    InternalFactory() {
        super(0);
    }

    public final ReceiverStaticInternal create() {
        return new ReceiverStaticInternal();
    }

    @Override
    public Object invoke() {
        return create();
    }
}

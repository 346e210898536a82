/*
 * No-argument factory used by LazyMessageHandler. Each invoke builds a new ThreadedMessenger from
 * the stored name and callback. SynchronizedLazy calls it once per initialisation, and again after
 * each reset.
 */
package com.fenvolia.taskerm.util;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

final class LazyMessageHandlerInitializer extends Lambda implements Function0 {
    final Function1 $handleMessage;
    final String $name;

    public final ThreadedMessenger create() {
        return new ThreadedMessenger<>($name, $handleMessage);
    }

    @Override
    public Object invoke() {
        return this.create();
    }

    LazyMessageHandlerInitializer(String
                                          name, Function1 handleMessage) {
        super(0);
        this.$name = name;
        this.$handleMessage = handleMessage;
    }
}

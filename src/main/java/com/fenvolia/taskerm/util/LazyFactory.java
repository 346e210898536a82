/*
 * Static helpers that create lazily initialised values and message handlers.
 */
package com.fenvolia.taskerm.util;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class LazyFactory {
    /**
     * No messenger is created until the returned handler is first used.
     */
    public static final <TMessage> LazyMessageHandler<TMessage> messageHandler(String name, Function1<? super TMessage, Unit> handleMessage) {
        return new LazyMessageHandler<>(name, handleMessage);
    }

    public static final LazyNamedHandler namedHandler(String name) {
        return new LazyNamedHandler(name);
    }

    public static final <T> SynchronizedLazy<T> lazy(Function0<? extends T> initializer) {
        // Mask 2 marks the null lock as omitted, so the new SynchronizedLazy locks on itself.
        return new SynchronizedLazy<>(initializer, null, 2, null);
    }
}

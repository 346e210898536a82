/*
 * Adapts a three-argument function into a reflection proxy handler: each proxied call passes its
 * proxy, Method and argument array to delegate, whose return value becomes the call's result.
 */
package com.fenvolia.taskerm.util;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

import kotlin.jvm.functions.Function3;

public final class DelegatingInvocationHandler implements InvocationHandler {
    private final Function3 delegate;

    public DelegatingInvocationHandler(Function3 delegate) {
        this.delegate = delegate;
    }

    @Override // java.lang.reflect.InvocationHandler
    public final Object invoke(Object obj, Method method, Object[] args) {
        return this.delegate.invoke(obj, method, args);
    }
}

/*
 * Binds a reflected Method to a receiver and calls it with no argument or one argument, casting
 * the result to whatever type the caller expects. Any Throwable from Method.invoke is rethrown
 * unchanged without being declared. That includes the InvocationTargetException that wraps the
 * method's own exception.
 */
package com.fenvolia.taskerm.util;

import java.lang.reflect.Method;

import kotlin.jvm.internal.Intrinsics;

public final class ReturningMethodInvoker<Z> {
    private final Z receiver;
    private final Method method;

    public final <R> R invoke() {
        try {
            // The cast is unchecked, so a wrong R fails only where the caller uses the value as
            // that type.
            return (R) this.method.invoke(this.receiver);
        } catch (Throwable error) {
            throw sneakyThrow(error);
        }
    }

    public final <T, R> R invokeWithArg(T arg) {
        try {
            return (R) this.method.invoke(this.receiver, arg);
        } catch (Throwable error) {
            throw sneakyThrow(error);
        }
    }

    public ReturningMethodInvoker(Z receiver, Method method) {
        Intrinsics.checkParameterIsNotNull(method, "method");
        this.receiver = receiver;
        this.method = method;
    }

    // Rethrows any exception unchanged without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}

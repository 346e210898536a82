/*
 * Binds a reflected method to a target and calls it with two or three arguments, discarding any
 * return value. Only the method is null-checked; a null target is accepted by reflection when the
 * method is static.
 */
package com.fenvolia.taskerm.util;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import kotlin.jvm.internal.Intrinsics;

public final class MethodInvoker<Z> {
    private final Z target;
    private final Method method;

    public MethodInvoker(Z target, Method method) {
        Intrinsics.checkParameterIsNotNull(method, "method");
        this.target = target;
        this.method = method;
    }

    /**
     * Access failures and exceptions from the called method surface as the declared checked
     * exceptions. Exceptions from the method arrive wrapped in InvocationTargetException.
     */
    public final <T1, T2> void invokeWithTwo(T1 param1, T2 param2) throws IllegalAccessException, InvocationTargetException {
        method.invoke(target, param1, param2);
    }

    public final <T1, T2, T3> void invokeWithThree(T1 param1, T2 param2, T3 param3) {
        try {
            // Any Throwable is rethrown unchanged, including the InvocationTargetException
            // wrapper, with no checked exception declared.
            method.invoke(target, param1, param2, param3);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked exceptions without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast is erased, so this throws the original Throwable. The RuntimeException return
        // type only lets callers write throw; nothing is ever returned.
        throw (T) thrown;
    }
}

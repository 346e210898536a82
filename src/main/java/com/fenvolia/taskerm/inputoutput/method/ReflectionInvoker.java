package com.fenvolia.taskerm.inputoutput.method;

import java.lang.reflect.Method;

/**
 * The getter an output was read from.
 */
public final class ReflectionInvoker {
    private final Method method;

    public ReflectionInvoker(Method method) {
        this.method = method;
    }

    public Method getMethod() {
        return method;
    }
}

/*
 * Adapts a Kotlin no-argument function to a Callable: each call runs the wrapped function again
 * and returns its result unchanged, and anything the function throws reaches the caller.
 */
package com.fenvolia.taskerm.rx;

import java.util.concurrent.Callable;

import kotlin.jvm.functions.Function0;

import org.jetbrains.annotations.NotNull;

final class FunctionCallable implements Callable {
    private final Function0 function;

    FunctionCallable(@NotNull Function0 function) {
        this.function = function;
    }

    @Override
    public final Object call()  {
        return function.invoke();
    }
}

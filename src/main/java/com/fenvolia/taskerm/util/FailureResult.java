/*
 * A failed ExecutionResult carrying a message string, which toString returns as is.
 */
package com.fenvolia.taskerm.util;

import kotlin.jvm.internal.Intrinsics;

public class FailureResult extends ExecutionResult {
    private final String message;

    public final String getMessage() {
        return this.message;
    }

    @Override
    public String toString() {
        return this.message;
    }

    /**
     * Falls back to the throwable's toString when it has no message. So new RuntimeException()
     * yields "java.lang.RuntimeException".
     */
    public FailureResult(Throwable th) {
        this(th.getMessage() == null ? th.toString() : th.getMessage());
    }

    public FailureResult() {
        this("");
    }

    public FailureResult(String str) {
        super(false, null);
        Intrinsics.checkParameterIsNotNull(str, "message");
        this.message = str;
    }
}

package com.fenvolia.taskerm.util;

import kotlin.jvm.internal.Intrinsics;

/**
 * Failed outcome with a message that is never null; toString returns that message.
 */
public class FailureResult extends ExecutionResult {
    private final String message;

    public final String getMessage() {
        return this.message;
    }

    @Override
    public String toString() {
        return this.message;
    }

    public FailureResult(Throwable th) {
        Intrinsics.checkParameterIsNotNull(th, "t");
        String message = th.getMessage();
        // A throwable without a message falls back to its toString, which usually names its class.
        this(message == null ? th.toString() : message);
    }

    public FailureResult() {
        // Failure with an empty message.
        this("");
    }

    public FailureResult(String str) {
        Intrinsics.checkParameterIsNotNull(str, "message");
        super(false, null);
        this.message = str;
    }
}

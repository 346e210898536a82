/*
 * Unchecked exception with a required message and an optional cause.
 */
package com.fenvolia.taskerm.util;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class ErrorException extends RuntimeException {
    public ErrorException(String message, Throwable cause) {
        super(message, cause);
        // super has to run first, so a null message is rejected only after the superclass
        // constructor has run.
        Intrinsics.checkParameterIsNotNull(message, "message");
    }

    // Default-argument constructor: bit 2 in "defaults" makes the cause null.
    public ErrorException(String message, Throwable cause, int defaults, DefaultConstructorMarker marker) {
        // For example, defaults = 2 passes a null cause whatever cause holds, and defaults = 0
        // keeps it.
        this(message, (defaults & 2) != 0 ? (Throwable) null : cause);
    }
}

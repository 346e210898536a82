/*
 * Unchecked exception that requires a non-null message; the check runs after the superclass
 * constructor has stored it.
 */
package com.fenvolia.taskerm.util;

import kotlin.jvm.internal.Intrinsics;

public final class MessageException extends RuntimeException {
    public MessageException(String message) {
        super(message);
        Intrinsics.checkParameterIsNotNull(message, "message");
    }
}

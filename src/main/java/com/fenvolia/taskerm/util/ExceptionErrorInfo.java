/*
 * ErrorInfo built from an Exception, taking its getMessage or, when that is null, its toString.
 */
package com.fenvolia.taskerm.util;

import kotlin.jvm.internal.Intrinsics;

public final class ExceptionErrorInfo implements ErrorInfo {
    private final String errorMessage;

    @Override
    public String getErrorMessage() {
        return this.errorMessage;
    }

    public ExceptionErrorInfo(Exception error) {
        Intrinsics.checkParameterIsNotNull(error, "error");
        String message = error.getMessage();
        // e.g. new IllegalStateException() has a null message, so the text becomes
        // "java.lang.IllegalStateException".
        if (message == null) {
            message = error.toString();
        }

        this.errorMessage = message;
    }
}

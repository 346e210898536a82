/*
 * ErrorInfo whose message is the given non-null string, returned unchanged.
 */
package com.fenvolia.taskerm.util;

import kotlin.jvm.internal.Intrinsics;

public final class StringErrorInfo implements ErrorInfo {
    private final String errorMessage;

    @Override
    public String getErrorMessage() {
        return this.errorMessage;
    }

    public StringErrorInfo(String error) {
        Intrinsics.checkParameterIsNotNull(error, "error");
        this.errorMessage = error;
    }
}

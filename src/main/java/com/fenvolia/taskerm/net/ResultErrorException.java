/*
 * Runtime exception that keeps the raw error object and takes its message from getErrorMessage
 * applied to that same object.
 */
package com.fenvolia.taskerm.net;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class ResultErrorException extends RuntimeException {
    private final Object error;

    public ResultErrorException(Object error, Function1<Object, String> getErrorMessage) {
        super(getErrorMessage.invoke(error));
        Intrinsics.checkNotNullParameter(error, "error");
        Intrinsics.checkNotNullParameter(getErrorMessage, "getErrorMessage");
        this.error = error;
    }

    public final Object getError() {
        return this.error;
    }
}

/*
 * Static helpers that build Result instances for one success case and three failure cases.
 */
package com.fenvolia.taskerm.util;

import kotlin.jvm.internal.Intrinsics;

public final class ResultFactory {
    public static final <TPayload> Result<TPayload, StringErrorInfo> success(TPayload payload) {
        // Mask 4 keeps the payload and nulls the error.
        return new Result(true, payload, null, 4, null);
    }

    public static final Result<?, StringErrorInfo> fromMessage(String str) {
        // A null message gives a failure with no error, which prints as "Unknown error".
        return new Result(false, null, str != null ? new StringErrorInfo(str) : null);
    }

    public static final Result<String, ExceptionErrorInfo> fromException(Exception exc) {
        Intrinsics.checkParameterIsNotNull(exc, "t");
        return new Result(false, null, new ExceptionErrorInfo(exc));
    }

    public static final <TError extends ErrorInfo> Result<?, TError> error(TError tError) {
        return new Result(false, null, tError);
    }
}

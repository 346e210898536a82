/*
 * Generic result holding an optional payload and an optional ErrorInfo alongside the success flag.
 * ResultFactory builds the common cases.
 */
package com.fenvolia.taskerm.util;

import kotlin.jvm.internal.DefaultConstructorMarker;

public class Result<TPayload, TError extends ErrorInfo> extends ExecutionResult {
    private final TError error;
    private final TPayload payload;

    public final TPayload getPayload() {
        return this.payload;
    }

    public final TError getError() {
        return this.error;
    }

    @Override
    public String toString() {
        // A success prints the payload, or "success" when the payload is null. A failure prints
        // the error message, or "Unknown error" when either the error or its message is null.
        String message;
        if (isSuccess()) {
            TPayload payload = this.payload;
            if (payload == null) {
                return "success";
            }
            return payload.toString();
        }
        ErrorInfo error = (ErrorInfo) this.error;
        if (error == null || (message = error.getErrorMessage()) == null) {
            return "Unknown error";
        }
        return message;
    }

    /**
     * The default is a success with neither payload nor error, so toString gives "success".
     */
    public Result() {
        this(true, null, null);
    }

    /**
     * Bit 2 of the mask nulls the payload and bit 4 nulls the error.
     */
    public /* synthetic */ Result(boolean z, Object obj, ErrorInfo errorInfo, int i, DefaultConstructorMarker defaultConstructorMarker) {
        this(z, (TPayload) ((i & 2) != 0 ? null : obj), (TError) ((i & 4) != 0 ? null : errorInfo));
    }

    public Result(boolean z, TPayload tpayload, TError terror) {
        super(z, null);
        this.payload = tpayload;
        this.error = terror;
    }
}

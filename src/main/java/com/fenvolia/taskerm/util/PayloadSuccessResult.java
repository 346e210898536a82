/*
 * A SuccessResult, so isSuccess is true, that also carries a payload of any type, which may be
 * null.
 */
package com.fenvolia.taskerm.util;

public final class PayloadSuccessResult<TPayload> extends SuccessResult {
    private final TPayload payload;

    public final TPayload getPayload() {
        return this.payload;
    }

    public PayloadSuccessResult(TPayload payload) {
        this.payload = payload;
    }
}

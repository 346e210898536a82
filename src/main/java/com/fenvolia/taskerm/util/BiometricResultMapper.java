/*
 * Unwraps the AttemptList payload from a biometric action's ExecutionResult. A result that is not
 * a PayloadSuccessResult, or whose payload is not an AttemptList, throws ClassCastException.
 */
package com.fenvolia.taskerm.util;

import io.reactivex.functions.Function;

final class BiometricResultMapper<T, R> implements Function<T, R> {
    public static final BiometricResultMapper INSTANCE = new BiometricResultMapper<>();

    public final AttemptList mapResult(ExecutionResult it) {
        return (AttemptList) ((PayloadSuccessResult) it).getPayload();
    }

    @Override
    public Object apply(Object it) {
        return mapResult((ExecutionResult) it);
    }
}

/*
 * Stateless RxJava mapper, shared through INSTANCE, that wraps the finished AttemptList in a
 * PayloadSuccessResult so it can leave the action as an ExecutionResult.
 */
package com.fenvolia.taskerm.util;

import io.reactivex.functions.Function;

final class ActionBiometricResultMapper<T, R> implements Function<T, R> {
    public static final ActionBiometricResultMapper INSTANCE = new ActionBiometricResultMapper<>();

    public final PayloadSuccessResult<AttemptList> mapResult(AttemptList it) {
        return new PayloadSuccessResult<>(it);
    }

    @Override
    public Object apply(Object it) {
        return mapResult((AttemptList) it);
    }
}

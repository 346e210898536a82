/*
 * Stateless mapper, shared through INSTANCE, that wraps the credential action's single
 * ExecutionResult in a new AttemptList, the same result type the biometric dialog returns.
 */
package com.fenvolia.taskerm.util;

import io.reactivex.functions.Function;

final class CredentialsResultMapper<T, R> implements Function<T, R> {
    public static final CredentialsResultMapper INSTANCE = new CredentialsResultMapper<>();

    public final AttemptList mapResult(ExecutionResult it) {
        return new AttemptList(it);
    }

    @Override
    public Object apply(Object it) {
        return mapResult((ExecutionResult) it);
    }
}

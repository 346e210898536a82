/*
 * RxJava mapper used with flatMap that ignores the incoming ExecutionResult, even a failure, and
 * emits a fresh SuccessResult. It exposes one shared instance.
 */
package com.fenvolia.taskerm.action.notification;

import com.fenvolia.taskerm.util.ExecutionResult;
import com.fenvolia.taskerm.util.SuccessResult;

import io.reactivex.Single;
import io.reactivex.functions.Function;

final class SuccessMapper implements Function<ExecutionResult, Single<ExecutionResult>> {
    public static final SuccessMapper successMapper = new SuccessMapper();

    @Override
    public Single<ExecutionResult> apply(ExecutionResult executionResult) {
        return Single.just((ExecutionResult) new SuccessResult());
    }
}

/*
 * Turns any error from an RxJava Single into a successful Single carrying a FailureResult, so a
 * chain passed through onErrorResumeNext ends with a result instead of an error.
 */
package com.fenvolia.taskerm.genericaction;

import com.fenvolia.taskerm.util.FailureResult;

import io.reactivex.Single;
import io.reactivex.functions.Function;

final class ErrorToResult implements Function<Throwable, Single<FailureResult>> {
    public static final ErrorToResult INSTANCE = new ErrorToResult();

    ErrorToResult() {
    }

    public final Single<FailureResult> toErrorResult(Throwable it) {
        Single<FailureResult> result = Single.just(new FailureResult(it));
        return result;
    }

    @Override
    public Single<FailureResult> apply(Throwable it) {
        return toErrorResult(it);
    }
}

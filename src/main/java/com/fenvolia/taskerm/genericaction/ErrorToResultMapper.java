/*
 * Recovery function for onErrorResumeNext that turns any Throwable into a succeeding Single of
 * FailureResult. GenericActionActivityForResult therefore reports failures from its result subject
 * as a value, not an error.
 */
package com.fenvolia.taskerm.genericaction;

import com.fenvolia.taskerm.util.FailureResult;

import io.reactivex.Single;
import io.reactivex.functions.Function;

final class ErrorToResultMapper implements Function {
    public final Single<FailureResult> mapToResult(Throwable it) {
        return Single.just(new FailureResult(it));
    }

    @Override
    public Object apply(Object error) {
        return this.mapToResult((Throwable) error);
    }

    private ErrorToResultMapper() {
    }

    public static final ErrorToResultMapper INSTANCE = new ErrorToResultMapper();
}

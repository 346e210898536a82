/*
 * RxJava recovery function that turns any Throwable into a Single of a fresh SuccessResult and
 * discards the error. It exposes one shared instance.
 */
package com.fenvolia.taskerm.action.notification;

import com.fenvolia.taskerm.util.SuccessResult;

import io.reactivex.Single;
import io.reactivex.functions.Function;

final class ErrorMapper implements Function<Throwable, Single<SuccessResult>> {
    public static final ErrorMapper errorMapper = new ErrorMapper();

    @Override
    public Single<SuccessResult> apply(Throwable th) {
        return Single.just(new SuccessResult());
    }
}

/*
 * Replaces any error with a Single of MessageState value 0, so the storage notice in
 * requestPermission lets the flow continue to the permission request.
 */
package com.fenvolia.taskerm.dialog;

import io.reactivex.Single;
import io.reactivex.functions.Function;

final class ErrorToFailure implements Function<Throwable, Single<MessageState>> {
    public static final ErrorToFailure INSTANCE = new ErrorToFailure();

    ErrorToFailure() {
    }

    @Override
    public final Single<MessageState> apply(Throwable error) {
        return Single.just(new MessageState(Integer.valueOf(0), null, 2, null));
    }
}

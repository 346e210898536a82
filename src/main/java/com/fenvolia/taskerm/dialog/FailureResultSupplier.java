/*
 * Supplies an already completed Single holding a MessageState of value 1, which
 * showOkOrDeleteNotice passes to fetchTipOnce.
 */
package com.fenvolia.taskerm.dialog;

import io.reactivex.Single;

import kotlin.jvm.functions.Function0;

final class FailureResultSupplier implements Function0<Single<MessageState>> {
    public static final FailureResultSupplier INSTANCE = new FailureResultSupplier();

    FailureResultSupplier() {
    }

    @Override
    public final Single<MessageState> invoke() {
        return Single.just(new MessageState(Integer.valueOf(1), null, 2, null));
    }
}

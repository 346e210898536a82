/*
 * Supplies an already completed Single holding a MessageState of value 1, which showTextDialog
 * passes to fetchTipOnce.
 */
package com.fenvolia.taskerm.dialog;

import io.reactivex.Single;

import kotlin.jvm.functions.Function0;

final class ErrorResultSupplier implements Function0<Single<MessageState>> {
    public static final ErrorResultSupplier INSTANCE = new ErrorResultSupplier();

    ErrorResultSupplier() {
    }

    @Override
    public final Single<MessageState> invoke() {
        return Single.just(new MessageState(Integer.valueOf(1), null, 2, null));
    }
}

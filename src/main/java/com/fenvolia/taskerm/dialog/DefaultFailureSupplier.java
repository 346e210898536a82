/*
 * Supplies an already completed Single holding a MessageState of value 1, which showReminderDialog
 * passes to fetchTipOnce together with its dialog factory.
 */
package com.fenvolia.taskerm.dialog;

import io.reactivex.Single;

import kotlin.jvm.functions.Function0;

final class DefaultFailureSupplier implements Function0<Single<MessageState>> {
    public static final DefaultFailureSupplier INSTANCE = new DefaultFailureSupplier();

    DefaultFailureSupplier() {
    }

    @Override
    public final Single<MessageState> invoke() {
        return Single.just(new MessageState(Integer.valueOf(1), null, 2, null));
    }
}

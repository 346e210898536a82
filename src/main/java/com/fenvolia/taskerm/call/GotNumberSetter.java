/*
 * Consumer that sets the shared gotNumber flag to true for every state it receives, without
 * looking at the state. PhoneStateHandler runs it only on ringing states that carry a number, so
 * that NoNumberResultFilter can drop a later number-less ring.
 */
package com.fenvolia.taskerm.call;

import io.reactivex.functions.Consumer;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

import net.ixletro.android.taskerm.TaskerLog;

final class GotNumberSetter<T> implements Consumer {
    final Ref.BooleanRef gotNumber;

    public final void setGotNumber(PhoneStateHandler.PhoneState it) {
        Intrinsics.checkNotNullParameter(it, "it");
        this.gotNumber.element = true;
        TaskerLog.logInfo("IncomingPhoneStateHandler", "Set Got Number");
    }

    public void accept(Object item) {
        this.setGotNumber((PhoneStateHandler.PhoneState)item);
    }

    GotNumberSetter(Ref.BooleanRef gotNumber) {
        this.gotNumber = gotNumber;
    }
}

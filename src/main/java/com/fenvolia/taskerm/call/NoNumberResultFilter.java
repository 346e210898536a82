/*
 * Predicate that ignores the state it receives and passes it only while the shared gotNumber flag
 * is false, logging the outcome on every call.
 */
package com.fenvolia.taskerm.call;

import io.reactivex.functions.Predicate;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

import net.ixletro.android.taskerm.TaskerLog;

final class NoNumberResultFilter<T> implements Predicate {
    final Ref.BooleanRef gotNumber;

    public final boolean isNoNumberResult(PhoneStateHandler.PhoneState phoneState) {
        Intrinsics.checkNotNullParameter(phoneState, "it");
        // For example, a ring with a number sets the flag through GotNumberSetter. A number-less
        // ring that the debounce releases a second later then yields false here and is dropped.
        boolean value = !this.gotNumber.element;
        TaskerLog.logInfo("IncomingPhoneStateHandler", "No number result: " + value);
        return value;
    }

    @Override
    public boolean test(Object item) {
        PhoneStateHandler.PhoneState phoneState = (PhoneStateHandler.PhoneState)item;
        return this.isNoNumberResult(phoneState);
    }

    NoNumberResultFilter(Ref.BooleanRef gotNumber) {
        this.gotNumber = gotNumber;
    }
}

/*
 * RxJava consumer that clears the gotNumber flag it shares with GotNumberSetter and
 * NoNumberResultFilter when a ringing state goes by. PhoneStateHandler attaches it to the delayed
 * stream, so the flag is back to false before the next ring is judged.
 */
package com.fenvolia.taskerm.call;

import io.reactivex.functions.Consumer;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

import net.ixletro.android.taskerm.TaskerLog;

final class GotNumberResetter<T> implements Consumer {
    final Ref.BooleanRef gotNumber;

    public final void resetGotNumber(PhoneStateHandler.PhoneState it) {
        Intrinsics.checkNotNullParameter(it, "it");
        // States that are not ringing leave the flag as it is.
        if (it.isRinging()) {
            this.gotNumber.element = false;
            TaskerLog.logInfo("IncomingPhoneStateHandler", "Reset Got Number");
        }

    }

    public void accept(Object item) {
        this.resetGotNumber((PhoneStateHandler.PhoneState)item);
    }

    GotNumberResetter(Ref.BooleanRef gotNumber) {
        this.gotNumber = gotNumber;
    }
}

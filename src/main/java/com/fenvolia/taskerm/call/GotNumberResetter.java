package com.fenvolia.taskerm.call;

import a.a.d.e_2;

import b.e.b.k;
import b.e.b.w;

import net.ixletro.android.taskerm.TaskerLog;

/**
 * Clears the shared flag once a ringing state has gone through the delayed stream. Other states
 * leave the flag as it is.
 */
final class GotNumberResetter<T> implements e_2 {
    final w.a_2 gotNumber;

    public final void resetGotNumber(PhoneStateHandler.PhoneState it) {
        k.b(it, "it");
        if (it.isRinging()) {
            this.gotNumber.a = false;
            TaskerLog.logInfo("IncomingPhoneStateHandler", "Reset Got Number");
        }

    }

    public void accept(Object item) {
        this.resetGotNumber((PhoneStateHandler.PhoneState)item);
    }

    GotNumberResetter(w.a_2 gotNumber) {
        this.gotNumber = gotNumber;
    }
}

package com.fenvolia.taskerm.call;

import a.a.d.e_2;

import b.e.b.k;
import b.e.b.w;

import net.ixletro.android.taskerm.TaskerLog;

/**
 * Sets the shared flag for each numbered ringing state it sees. The flag stays set until
 * GotNumberResetter clears it.
 */
final class GotNumberSetter<T> implements e_2 {
    final w.a_2 gotNumber;

    public final void setGotNumber(PhoneStateHandler.PhoneState it) {
        k.b(it, "it");
        this.gotNumber.a = true;
        TaskerLog.logInfo("IncomingPhoneStateHandler", "Set Got Number");
    }

    public void accept(Object item) {
        this.setGotNumber((PhoneStateHandler.PhoneState)item);
    }

    GotNumberSetter(w.a_2 gotNumber) {
        this.gotNumber = gotNumber;
    }
}

package com.fenvolia.taskerm.call;

import a.a.d.h;

import b.e.b.k;
import b.e.b.w;

import net.ixletro.android.taskerm.TaskerLog;

/**
 * Ignores the item itself and decides only from the shared flag, logging each decision.
 */
final class NoNumberResultFilter<T> implements h {
    final w.a_2 gotNumber;

    public final boolean isNoNumberResult(PhoneStateHandler.PhoneState phoneState) {
        k.b(phoneState, "it");
        // True while no numbered ringing state has set the flag. For example, a numbered state at
        // 0.2 s sets it, so the no-number copy released after 1 s is dropped.
        boolean value = !this.gotNumber.a;
        TaskerLog.logInfo("IncomingPhoneStateHandler", "No number result: " + value);
        return value;
    }

    @Override
    public boolean a(Object item) {
        PhoneStateHandler.PhoneState phoneState = (PhoneStateHandler.PhoneState)item;
        return this.isNoNumberResult(phoneState);
    }

    NoNumberResultFilter(w.a_2 gotNumber) {
        this.gotNumber = gotNumber;
    }
}

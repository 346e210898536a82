/*
 * Shared failure path for the biometric prompt, holding the dialog, the results list and the
 * AttemptList. Each message becomes an ActionBiometricAttemptFailure, which is handed to
 * RxUtils.runIfActive together with the target SingleSubject. The auth callback and the cancel
 * listener both reach the same results list through this one instance.
 */
package com.fenvolia.taskerm.util;

import com.fenvolia.taskerm.rx.RxUtils;

import java.util.ArrayList;

import io.reactivex.subjects.SingleSubject;
import kotlin.Unit;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.Lambda;

final class ActionBiometricFailureHandler extends Lambda implements Function3 {
    final AttemptList attemptList;
    final BiometricDialog.ActionBiometricDialog dialog;
    final ArrayList results;

    @Override
    public Object invoke(Object subject, Object message, Object isHelp) {
        // Unboxes the generic Function3 arguments: an argument of the wrong type throws
        // ClassCastException, and a null flag throws NullPointerException.
        onMessage((SingleSubject) subject, (String) message, ((Boolean) isHelp).booleanValue());
        return Unit.INSTANCE;
    }

    public final void onMessage(SingleSubject<AttemptList> receiver$0, String message, boolean isHelp) {
        RxUtils.runIfActive(receiver$0, new ActionBiometricAttemptFailure(this, receiver$0, message, isHelp));
    }

    ActionBiometricFailureHandler(BiometricDialog.ActionBiometricDialog
                                          dialog, ArrayList results, AttemptList attemptList) {
        super(3);
        this.dialog = dialog;
        this.results = results;
        this.attemptList = attemptList;
    }
}

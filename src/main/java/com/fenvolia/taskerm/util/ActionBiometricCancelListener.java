/*
 * Handles a click on the prompt's negative button by recording a failure with the localized
 * word_cancelled text. It passes isHelp false, so the failure handler emits the attempt list
 * instead of waiting for another try. The index of the clicked button is not used.
 */
package com.fenvolia.taskerm.util;

import android.content.DialogInterface;

import io.reactivex.subjects.SingleSubject;
import net.ixletro.android.taskerm.R;

final class ActionBiometricCancelListener implements DialogInterface.OnClickListener {
    final ActionBiometricFailureHandler failureHandler;
    final SingleSubject publisher;
    final ActionBiometricStringResolver stringResolver;

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        ActionBiometricFailureHandler handler = this.failureHandler;
        SingleSubject subject = this.publisher;
        String message = this.stringResolver.getString(R.string.word_cancelled);
        handler.onMessage(subject, message, false);
    }

    ActionBiometricCancelListener(ActionBiometricFailureHandler
                                          failureHandler, SingleSubject publisher, ActionBiometricStringResolver stringResolver) {
        this.failureHandler = failureHandler;
        this.publisher = publisher;
        this.stringResolver = stringResolver;
    }
}

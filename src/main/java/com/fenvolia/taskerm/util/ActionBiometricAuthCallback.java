/*
 * Turns each BiometricPrompt authentication callback into a call on the shared failure handler or
 * on the success subscriber, all aimed at the same SingleSubject. Errors are passed as final with
 * isHelp false. Failed matches and help messages are passed as help, so below the attempt limit
 * they leave the prompt waiting for another try.
 */
package com.fenvolia.taskerm.util;

import android.hardware.biometrics.BiometricPrompt;

import io.reactivex.subjects.SingleSubject;
import net.ixletro.android.taskerm.R;

public final class ActionBiometricAuthCallback extends BiometricPrompt.AuthenticationCallback {
    final ActionBiometricFailureHandler failureHandler;
    final ActionBiometricSubscriber $onSuccess;
    final ActionBiometricStringResolver stringResolver;
    final SingleSubject receiver;

    @Override
    public void onAuthenticationError(int errorCode, CharSequence errString) {
        ActionBiometricFailureHandler handler = this.failureHandler;
        SingleSubject subject = this.receiver;
        String message;
        if (errString != null) {
            String text = errString.toString();
            if (text != null) {
                message = text;
                handler.onMessage(subject, message, false);
                return;
            }
        }

        // A null error text falls back to the localized word_unknown string, so the recorded
        // failure still carries a message.
        message = this.stringResolver.getString(R.string.word_unknown);
        handler.onMessage(subject, message, false);
    }

    @Override
    public void onAuthenticationFailed() {
        ActionBiometricFailureHandler handler = this.failureHandler;
        SingleSubject subject = this.receiver;
        // A rejected biometric counts as an attempt but is flagged as help, so it ends the prompt
        // only once the attempt limit is reached.
        String message = "Not Recognized";
        boolean isHelp = true;
        handler.onMessage(subject, message, isHelp);
    }

    @Override
    public void onAuthenticationHelp(int helpCode, CharSequence helpString) {
        ActionBiometricFailureHandler handler = this.failureHandler;
        SingleSubject subject = this.receiver;
        String message;
        if (helpString != null) {
            String text = helpString.toString();
            if (text != null) {
                message = text;
                handler.onMessage(subject, message, true);
                return;
            }
        }

        // Fallback text for when the system supplies no help string; it still counts against the
        // attempt limit.
        message = "Something's wrong with the fingerprint sensor";
        handler.onMessage(subject, message, true);
    }

    @Override
    public void onAuthenticationSucceeded(BiometricPrompt.AuthenticationResult result) {
        // Success does not go through the attempt counter: the subscriber appends a SuccessResult
        // and emits the AttemptList.
        this.$onSuccess.subscribe(this.receiver);
    }

    ActionBiometricAuthCallback(ActionBiometricFailureHandler failureHandler, SingleSubject receiver, ActionBiometricStringResolver stringResolver, ActionBiometricSubscriber onSuccess) {
        this.failureHandler = failureHandler;
        this.receiver = receiver;
        this.stringResolver = stringResolver;
        this.$onSuccess = onSuccess;
    }
}

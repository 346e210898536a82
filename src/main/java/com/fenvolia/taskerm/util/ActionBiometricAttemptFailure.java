/*
 * Records one failure or help event from the biometric prompt and decides whether the shared
 * SingleSubject should finish now. It appends a FailureResult to the handler's results list and
 * cancels the prompt once the attempt limit is reached. It then emits the handler's AttemptList,
 * unless the event is help and the limit is not yet reached.
 */
package com.fenvolia.taskerm.util;

import android.os.CancellationSignal;

import io.reactivex.subjects.SingleSubject;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class ActionBiometricAttemptFailure extends Lambda implements Function0 {
    final ActionBiometricFailureHandler handler;
    final boolean $isHelp;
    final String $message;
    final SingleSubject $subject;

    public final void run() {
        this.handler.results.add(new FailureResult(this.$message));
        // Worked example with getNumberOfAttempts() of 3: the third recorded failure makes the
        // size 3, so the prompt is cancelled and a fourth entry notes the limit. A non-help error
        // at size 1 skips this branch and emits at once.
        if (this.handler.results.size() >= this.handler.dialog.getNumberOfAttempts()) {
            CancellationSignal signal = this.handler.dialog.cancellationSignal;
            if (signal != null) {
                signal.cancel();
            }

            this.handler.results.add(new FailureResult("Exceeded number of attempts"));
        } else {
            // The prompt stays open, so keep waiting for another attempt
            if (this.$isHelp) {
                return;
            }
        }

        this.$subject.onSuccess(this.handler.attemptList);
    }

    @Override
    public Object invoke() {
        this.run();
        return Unit.INSTANCE;
    }

    ActionBiometricAttemptFailure(ActionBiometricFailureHandler handler, SingleSubject subject, String message, boolean isHelp) {
        super(0);
        this.handler = handler;
        this.$subject = subject;
        this.$message = message;
        this.$isHelp = isHelp;
    }
}

/*
 * Finishes the biometric action on a successful match: it appends a SuccessResult to the shared
 * results list and emits the prepared AttemptList on the given SingleSubject. The work is wrapped
 * in a local Function0 and handed to RxUtils.runIfActive together with the subject.
 */
package com.fenvolia.taskerm.util;

import com.fenvolia.taskerm.rx.RxUtils;

import java.util.ArrayList;

import io.reactivex.subjects.SingleSubject;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

final class ActionBiometricSubscriber extends Lambda implements Function1 {
    final AttemptList $resultWithSuccess;
    final ArrayList $results;

    public final void subscribe(SingleSubject<AttemptList> receiver$0) {
        final class SucceedAction extends Lambda implements Function0 {
            public final void run() {
                // The success entry is appended before the subject emits, in the same
                // record-then-emit order as the failure path.
                $results.add(new SuccessResult());
                receiver$0.onSuccess($resultWithSuccess);
            }

            @Override
            public Object invoke() {
                this.run();
                return Unit.INSTANCE;
            }

            SucceedAction() {
                super(0);
            }
        }

        RxUtils.runIfActive(receiver$0, new SucceedAction());
    }

    @Override
    public Object invoke(Object subject) {
        subscribe((SingleSubject) subject);
        return Unit.INSTANCE;
    }

    ActionBiometricSubscriber(ArrayList results, AttemptList resultWithSuccess) {
        super(1);
        this.$results = results;
        this.$resultWithSuccess = resultWithSuccess;
    }
}

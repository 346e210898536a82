/*
 * Handles an error in the bus stream: it logs the error under the EventBus tag and returns a
 * one-item Observable holding an ErrorEvent. onErrorResumeNext continues with that Observable in
 * place of the failed stream.
 */
package com.fenvolia.taskerm.rx;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

import kotlin.jvm.internal.Intrinsics;

import net.ixletro.android.taskerm.TaskerLog;

final class RegistrationErrorHandler<T, R> implements Function<Throwable, Observable<ErrorEvent>> {
    public static final RegistrationErrorHandler instance = new RegistrationErrorHandler();

    @Override
    public Observable<ErrorEvent> apply(Throwable throwable) {
        Intrinsics.checkNotNullParameter(throwable, "throwable");
        TaskerLog.logError(EventBus.getTag(EventBus.instance), "EventBus error processing registration: " + throwable);
        return Observable.just(new ErrorEvent(throwable));
    }
}

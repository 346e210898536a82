package com.fenvolia.taskerm.rx;

import a.a.h_2;

import b.e.b.k;

import net.ixletro.android.taskerm.TaskerLog;

/**
 * Logs an error from the event stream under the EBRX tag and turns it into an ErrorEvent.
 */
final class RegistrationErrorHandler<T, R> implements a.a.d.f<Throwable, h_2<ErrorEvent>> {
    public static final RegistrationErrorHandler instance = new RegistrationErrorHandler();

    @Override
    public h_2<ErrorEvent> apply(Throwable throwable) {
        k.b(throwable, "throwable");
        TaskerLog.logError(EventBus.getTag(EventBus.instance), "EventBus error processing registration: " + throwable);
        return h_2.a(new ErrorEvent(throwable));
    }
}

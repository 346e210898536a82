package com.fenvolia.taskerm.rx;

import b.e.b.k;

/**
 * Built by RegistrationErrorHandler from an event-stream error. It only holds the throwable.
 */
public final class ErrorEvent {
    private final Throwable throwable;

    public ErrorEvent(Throwable exception){
        k.b(exception, "exception");
        this.throwable = exception;
    }
}

/*
 * Wraps the Throwable that RegistrationErrorHandler caught, so it can move through the bus as an
 * event.
 */
package com.fenvolia.taskerm.rx;

import kotlin.jvm.internal.Intrinsics;

public final class ErrorEvent {
    private final Throwable throwable;

    public ErrorEvent(Throwable exception){
        Intrinsics.checkNotNullParameter(exception, "exception");
        this.throwable = exception;
    }
}

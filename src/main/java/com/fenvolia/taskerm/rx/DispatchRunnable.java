/*
 * Calls one subscriber method with one event, for EventDispatcher to run on the main thread
 * through runOnMainThread. Anything the reflective call throws is rethrown unchanged, without
 * wrapping it in a RuntimeException. An exception raised inside the subscriber arrives as the
 * InvocationTargetException thrown by Method.invoke.
 */
package com.fenvolia.taskerm.rx;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import java.lang.reflect.Method;

final class DispatchRunnable extends Lambda implements Function0 {
    final Method method;
    final Registration registration;
    final Object event;

    DispatchRunnable(Method method, Registration registration, Object event) {
        super(0);
        this.method = method;
        this.registration = registration;
        this.event = event;
    }

    public void dispatch() {
        try {
            method.invoke(registration.getReceiver(), event);
        } catch (Throwable throwable) {
            // propagate always throws, so this throw is never reached; it only lets the compiler
            // see that the block ends here.
            throw DispatchRunnable.<RuntimeException>propagate(throwable);
        }
    }

    @Override
    public Object invoke() {
        dispatch();
        return Unit.INSTANCE;
    }

    // Rethrows any exception, checked or not, without wrapping it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException propagate(Throwable throwable) throws T {
        // Because of erasure the cast does nothing at run time, so the original throwable object
        // leaves this method.
        throw (T) throwable;
    }
}

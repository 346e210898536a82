/*
 * Receives each event from the bus stream and calls every registered method whose single parameter
 * type is the event's class or a supertype of it. Methods in Main mode are posted to the main
 * thread as a DispatchRunnable. Methods in Background mode run directly on the thread that
 * delivers the event.
 */
package com.fenvolia.taskerm.rx;

import kotlin.jvm.internal.Intrinsics;

import io.reactivex.functions.Consumer;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Iterator;
import java.util.List;

final class EventDispatcher<T> implements Consumer<Object> {
    public static final EventDispatcher instance = new EventDispatcher();

    @Override
    public final void accept(Object it) throws IllegalAccessException, InvocationTargetException {
        Intrinsics.checkNotNullParameter(it, "it");
        List registrations = EventBus.getRegistrations(EventBus.instance);
        Intrinsics.checkNotNullExpressionValue(registrations, "registrations");
        Iterator iter = registrations.iterator();
        while (iter.hasNext()) {
            Registration registration = (Registration) iter.next();
            Method method = registration.getMethod();
            Class eventClass = method.getParameterTypes()[0];
            Class<? extends Object> class1 = it.getClass();
            // Example: a method taking Object receives every event, while one taking ErrorEvent
            // receives only ErrorEvent instances.
            if (!Intrinsics.areEqual(eventClass, class1) && !eventClass.isAssignableFrom(class1)) {
                continue;
            }
            switch (registration.getSubscription().mode()) {
                case Main:
                    RxUtils.runOnMainThread(new DispatchRunnable(method, registration, it));
                    break;
                case Background:
                    // Runs synchronously, so an exception here leaves accept and skips the
                    // registrations not yet visited.
                    method.invoke(registration.getReceiver(), it);
                    break;
                default:
                    break;
            }
        }
    }
}

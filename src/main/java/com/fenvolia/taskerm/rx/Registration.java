/*
 * Immutable record tying a receiver object to one of its @Subscribe methods and that method's
 * annotation. EventDispatcher reads the method's parameter type and the annotation's mode from it,
 * and unregister matches on the receiver's identity.
 */
package com.fenvolia.taskerm.rx;

import kotlin.jvm.internal.Intrinsics;

import java.lang.reflect.Method;

public final class Registration {
    private final Object receiver;
    private final Method method;
    private final Subscribe subscription;

    public Registration(Object receiver, Method method, Subscribe subscription) {
        Intrinsics.checkNotNullParameter(receiver, "receiver");
        Intrinsics.checkNotNullParameter(method, "method");
        Intrinsics.checkNotNullParameter(subscription, "subscription");
        this.receiver = receiver;
        this.method = method;
        this.subscription = subscription;
    }

    public final Object getReceiver() {
        return this.receiver;
    }

    public final Method getMethod() {
        return this.method;
    }

    public final Subscribe getSubscription() {
        return this.subscription;
    }
}

/*
 * Kotlin zero-argument function object used as the initializer of the lazy publisher in
 * PhoneStateHandler. Each invoke builds a fresh PublishSubject, so it is the lazy wrapper that
 * keeps one subject per handler.
 */
package com.fenvolia.taskerm.call;

import io.reactivex.subjects.PublishSubject;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class PhoneStateSubjectFactory extends Lambda implements Function0 {
    public static final PhoneStateSubjectFactory INSTANCE;

    public final PublishSubject<PhoneStateHandler.PhoneState> createPublisher() {
        PublishSubject subject = PublishSubject.create();
        return subject;
    }

    @Override
    public final Object invoke() {
        return this.createPublisher();
    }

    PhoneStateSubjectFactory() {
        super(0);
    }

    static {
        PhoneStateSubjectFactory instance = new PhoneStateSubjectFactory();
        INSTANCE = instance;
    }
}

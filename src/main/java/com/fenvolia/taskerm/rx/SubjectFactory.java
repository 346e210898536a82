/*
 * The Lazy initializer for EventBus's publisher. Each invoke builds a new PublishSubject, which
 * passes on only the events posted after a subscriber attaches.
 */
package com.fenvolia.taskerm.rx;

import io.reactivex.subjects.PublishSubject;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class SubjectFactory extends Lambda implements Function0 {
    public static final SubjectFactory instance = new SubjectFactory();

    SubjectFactory() {
        super(0);
    }

    public final PublishSubject<Object> create() {
        return PublishSubject.create();
    }

    @Override
    public Object invoke() {
        return create();
    }
}

/*
 * Kotlin lambda singleton that creates a new PublishSubject on each invoke; handed to LazyKt.lazy,
 * it gives each ActivityReceiveKey instance its own subject, made on first use.
 */
package com.fenvolia.taskerm.navigationbar;

import io.reactivex.subjects.PublishSubject;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class InitialPublisher extends Lambda<PublishSubject<NavigationBarTask>> implements Function0<PublishSubject<NavigationBarTask>> {
    public static final InitialPublisher INSTANCE = new InitialPublisher();

    InitialPublisher() {
        super(0);
    }

    public final PublishSubject<NavigationBarTask> create() {
        return PublishSubject.create();
    }

    @Override
    public PublishSubject<NavigationBarTask> invoke() {
        return create();
    }
}

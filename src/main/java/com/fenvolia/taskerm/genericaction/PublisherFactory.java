/*
 * Function0 that creates a new SingleSubject of Intent on each call.
 * GenericActionActivityForResult hands the shared, stateless INSTANCE to LazyKt.lazy, so each
 * action instance gets its own result subject.
 */
package com.fenvolia.taskerm.genericaction;

import android.content.Intent;

import io.reactivex.subjects.SingleSubject;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class PublisherFactory extends Lambda implements Function0 {
    public final SingleSubject<Intent> createPublisher() {
        return SingleSubject.create();
    }

    @Override
    public Object invoke() {
        return createPublisher();
    }

    PublisherFactory() {
        super(0);
    }

    public static final PublisherFactory INSTANCE = new PublisherFactory();
}

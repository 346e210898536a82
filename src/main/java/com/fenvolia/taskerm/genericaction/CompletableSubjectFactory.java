/*
 * Function0 that builds a fresh CompletableSubject on each invoke. ActivityGenericAction passes
 * the shared, stateless INSTANCE to LazyKt.lazy, so each activity gets its own subject on first
 * access.
 */
package com.fenvolia.taskerm.genericaction;

import io.reactivex.subjects.CompletableSubject;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class CompletableSubjectFactory extends Lambda implements Function0 {
    public final CompletableSubject createCompletableSubject() {
        return CompletableSubject.create();
    }

    @Override
    public Object invoke() {
        return createCompletableSubject();
    }

    CompletableSubjectFactory() {
        super(0);
    }

    public static final CompletableSubjectFactory INSTANCE = new CompletableSubjectFactory();
}

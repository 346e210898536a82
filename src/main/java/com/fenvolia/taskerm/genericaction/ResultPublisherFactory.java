/*
 * Zero-argument function passed to LazyKt.lazy. It creates a new, empty SingleSubject of
 * ExecutionResult on each call, so each lazy holder gets its own subject.
 */
package com.fenvolia.taskerm.genericaction;

import com.fenvolia.taskerm.util.ExecutionResult;

import io.reactivex.subjects.SingleSubject;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class ResultPublisherFactory extends Lambda implements Function0 {
    @Override
    public SingleSubject<ExecutionResult> invoke() {
        return SingleSubject.create();
    }

    public static final ResultPublisherFactory INSTANCE = new ResultPublisherFactory();

    ResultPublisherFactory() {
        super(0);
    }
}

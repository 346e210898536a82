/*
 * Kotlin zero-argument function that creates a new coroutine Job with no parent each time it is
 * called. JobScope uses it as the lazy initializer of its job, so the job is created only on first
 * access.
 */
package com.fenvolia.taskerm.coroutines;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import kotlinx.coroutines.Job;
import kotlinx.coroutines.JobKt;

final class DefaultJobFactory extends Lambda implements Function0 {
    public static final DefaultJobFactory INSTANCE;

    public final Job createJob() {
        Job job = JobKt.Job(null);
        return job;
    }

    @Override
    public final Object invoke() {
        return this.createJob();
    }

    DefaultJobFactory() {
        super(0);
    }

    static {
        DefaultJobFactory instance = new DefaultJobFactory();
        INSTANCE = instance;
    }
}

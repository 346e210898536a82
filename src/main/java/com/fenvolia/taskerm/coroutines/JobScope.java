/*
 * Holds a lazily created Job and a lazily built coroutine context that combines that job with the
 * main dispatcher. The context provider reads the job through getJob, so building the context also
 * creates the job if it does not yet exist, and both lazies then refer to the same job instance.
 */
package com.fenvolia.taskerm.coroutines;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KProperty;

import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.Job;

public final class JobScope {
    private final Lazy job = LazyKt.lazy((Function0) DefaultJobFactory.INSTANCE);
    /**
     * CoroutineContextProvider is an inner class, so the context it builds uses this instance's
     * job rather than a new one.
     */
    private final Lazy coroutineContext = LazyKt.lazy((Function0) new CoroutineContextProvider());

    // Property references for the lazily created job and coroutine context
    static final KProperty[] delegatedProperties = {(KProperty) Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(JobScope.class), "job", "getJob()Lkotlinx/coroutines/Job;")),
            (KProperty) Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(JobScope.class), "coroutineContext",
            "getCoroutineContext()Lkotlin/coroutines/CoroutineContext;"))};

    final class CoroutineContextProvider extends Lambda implements Function0 {
        CoroutineContextProvider() {
            super(0);
        }

        public final CoroutineContext createContext() {
            // Adding the main dispatcher to the job gives a context in which launched coroutines
            // run on the main thread as children of this job.
            CoroutineContext plus = JobScope.this.getJob().plus((CoroutineContext) Dispatchers.getMain());
            return plus;
        }

        @Override
        public final Object invoke() {
            return this.createContext();
        }
    }

    public final Job getJob() {
        Lazy lazy1 = this.job;
        return (Job) lazy1.getValue();
    }
}

package com.fenvolia.taskerm.coroutines;

import b.d_2;
import b.e.b.l;
import b.e.b.v;
import b.e.b.x;
import b.e_2;
import b.h.g;

import kotlinx.coroutines.Job;
import kotlinx.coroutines.o;

/**
 * Holds a job and a coroutine context that is derived from that same job.
 */
public final class JobScope {
    private final d_2 job = e_2.a((b.e.a.a_2) DefaultJobFactory.INSTANCE);
    private final d_2 coroutineContext = e_2.a((b.e.a.a_2) new CoroutineContextProvider());

    // Property references for the lazily created job and coroutine context
    static final g[] delegatedProperties = {(g) x.a(new v(x.a(JobScope.class), "job", "getJob()Lkotlinx/coroutines/Job;")),
            (g) x.a(new v(x.a(JobScope.class), "coroutineContext",
            "getCoroutineContext()Lkotlin/coroutines/CoroutineContext;"))};

    final class CoroutineContextProvider extends l implements b.e.a.a_2 {
        CoroutineContextProvider() {
            super(0);
        }

        /**
         * Combines this scope's job with another context element, so work started in this context
         * is tied to the job that getJob() returns.
         */
        public final b.b.d_2 createContext() {
            b.b.d_2 plus = JobScope.this.getJob().plus((b.b.d_2) o.a());
            return plus;
        }

        @Override
        public final Object invoke() {
            return this.createContext();
        }
    }

    /**
     * Returns the job built by DefaultJobFactory for this scope.
     */
    public final Job getJob() {
        d_2 lazy1 = this.job;
        g property = delegatedProperties[0];
        return (Job) lazy1.b();
    }
}

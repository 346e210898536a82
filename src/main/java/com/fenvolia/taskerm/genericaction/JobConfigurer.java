/*
 * Base for code that adjusts a JobInfo.Builder: configure checks the builder argument with
 * Intrinsics.checkNotNullParameter, then hands it to the subclass's applyConfiguration.
 */
package com.fenvolia.taskerm.genericaction;

import android.app.job.JobInfo;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

public abstract class JobConfigurer {
    public final void configure(@NotNull JobInfo.Builder builder) {
        Intrinsics.checkNotNullParameter(builder, "builder");
        applyConfiguration(builder);
    }

    protected abstract void applyConfiguration(@NotNull JobInfo.Builder builder);

    private JobConfigurer() {
    }

    public JobConfigurer(DefaultConstructorMarker marker) {
        this();
    }
}

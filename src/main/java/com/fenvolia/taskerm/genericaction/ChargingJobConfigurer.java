/*
 * Job configuration that always asks for an unmetered network and sets the charging requirement
 * from the flag given at construction.
 */
package com.fenvolia.taskerm.genericaction;

import android.annotation.TargetApi;
import android.app.job.JobInfo;
import android.os.Build;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

public class ChargingJobConfigurer extends JobConfigurer {
    private final boolean requiresCharging;

    @Override
    @TargetApi(Build.VERSION_CODES.O)
    protected void applyConfiguration(@NotNull JobInfo.Builder builder) {
        Intrinsics.checkNotNullParameter(builder, "builder");
        // 2: unmetered network
        builder.setRequiredNetworkType(2);
        builder.setRequiresCharging(this.requiresCharging);
    }

    public ChargingJobConfigurer(boolean requiresCharging) {
        super(null);
        this.requiresCharging = requiresCharging;
    }

    public ChargingJobConfigurer() {
        // Passes mask 1, so bit 1 is set and requiresCharging ends up true; the false given here
        // is ignored.
        this(false, 1, (DefaultConstructorMarker) null);
    }

    // Bit 1 of the mask set means requiresCharging takes its default, true
    public ChargingJobConfigurer(boolean requiresCharging, int defaultsMask, DefaultConstructorMarker marker) {
        this((defaultsMask & 1) != 0 ? true : requiresCharging);
    }
}

/*
 * Copies an IntentArgs into final fields when constructed, using the given PackageManager to fill
 * in a null activity name via AppUtils.getLaunchActivityClassName. getLabel returns that activity
 * class name; tag, package name and resource ids pass through unchanged.
 */
package com.fenvolia.taskerm.util;

import android.content.pm.PackageManager;

import kotlin.jvm.internal.Intrinsics;

final class ResolvedArgs {
    private final String tag;
    private final String packageName;
    private final String label;
    private final Integer iconResId;
    private final Integer titleResId;
    private final PackageManager packageManager;
    private final IntentArgs args;

    public ResolvedArgs(PackageManager packageManager, IntentArgs args) {
        Intrinsics.checkParameterIsNotNull(packageManager, "packageManager");
        Intrinsics.checkParameterIsNotNull(args, "args");

        this.packageManager = packageManager;
        this.args = args;
        this.tag = this.args.getTag();
        this.packageName = this.args.getPackageName();
        String activityName = this.args.getActivityName();
        // The lookup runs once, here, and only when no activity name was given; a name that was
        // given is used as is.
        if (activityName == null) {
            activityName = AppUtils.getLaunchActivityClassName(this.packageManager, this.packageName);
        }

        // label holds the activity class name, whether it was given or looked up.
        this.label = activityName;
        this.iconResId = this.args.getIconResId();
        this.titleResId = this.args.getTitleResId();
    }

    public final String getTag() {
        return this.tag;
    }

    public final String getPackageName() {
        return this.packageName;
    }

    public final String getLabel() {
        return this.label;
    }

    public final Integer getIconResId() {
        return this.iconResId;
    }

    public final Integer getTitleResId() {
        return this.titleResId;
    }
}

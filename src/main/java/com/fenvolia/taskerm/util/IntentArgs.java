/*
 * Immutable description of an app to launch: a tag, a package name, and an optional activity name,
 * icon resource id and title resource id. ResolvedArgs fills in a missing activity name from the
 * package's launch activity.
 */
package com.fenvolia.taskerm.util;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class IntentArgs {
    private final String tag;
    private final String packageName;
    private final String activityName;
    private final Integer iconResId;
    private final Integer titleResId;

    /**
     * tag and packageName must be non-null; the other three may be null.
     */
    public IntentArgs(String tag, String packageName, String activityName, Integer iconResId, Integer titleResId) {
        Intrinsics.checkParameterIsNotNull(tag, "tag");
        Intrinsics.checkParameterIsNotNull(packageName, "packageName");
        
        this.tag = tag;
        this.packageName = packageName;
        this.activityName = activityName;
        this.iconResId = iconResId;
        this.titleResId = titleResId;
    }

    public final String getTag() {
        return this.tag;
    }

    public final String getPackageName() {
        return this.packageName;
    }

    public final String getActivityName() {
        return this.activityName;
    }

    public final Integer getIconResId() {
        return this.iconResId;
    }

    // Default-argument constructor: bits in "defaults" mark the arguments that fall back to null.
    public IntentArgs(String tag, String packageName, String activityName, Integer iconResId, Integer titleResId, int defaults, DefaultConstructorMarker marker) {
        // Each bit matches a parameter position: 4 is activityName, 8 is iconResId and 16 is
        // titleResId. For example, defaults = 24 keeps activityName but nulls both resource ids.
        // tag and packageName are always taken as passed.
        this(tag, packageName, (defaults & 4) != 0 ? (String) null : activityName,
                (defaults & 8) != 0 ? (Integer) null : iconResId,
                (defaults & 16) != 0 ? (Integer) null : titleResId);
    }

    public final Integer getTitleResId() {
        return this.titleResId;
    }
}

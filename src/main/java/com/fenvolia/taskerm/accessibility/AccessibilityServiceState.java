/*
 * Reports whether the app's accessibility service is running, binding the
 * AccessibilityServiceManager base to MyAccessibilityService.
 */
package com.fenvolia.taskerm.accessibility;

import android.content.Context;

import kotlin.jvm.internal.Intrinsics;

import net.ixletro.android.taskerm.MyAccessibilityService;

public final class AccessibilityServiceState extends AccessibilityServiceManager {
    public AccessibilityServiceState(Context context) {
        super(context, MyAccessibilityService.class);
        Intrinsics.checkNotNullParameter(context, "context");
    }

    @Override
    public Boolean isEnabled() {
        // Asks MyAccessibilityService for its running state directly, then boxes it for the
        // Boolean return.
        return Boolean.valueOf(MyAccessibilityService.isServiceRunning(this.getContext()));
    }
}

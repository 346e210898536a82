/*
 * Function that reports KeyguardManager.isDeviceLocked(). ScreenState calls it through
 * checkKeyguard only when AndroidVersion.versionChecks.isPie() is true; otherwise it stores false
 * for deviceLocked.
 */
package com.fenvolia.taskerm.util;

import android.app.KeyguardManager;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class IsDeviceLockedPredicate extends Lambda<Boolean> implements Function1<KeyguardManager, Boolean> {
    /**
     * Stateless, so one shared instance serves every call.
     */
    public static final IsDeviceLockedPredicate INSTANCE = new IsDeviceLockedPredicate();

    IsDeviceLockedPredicate() {
        super(1);
    }

    public final boolean isDeviceLocked(KeyguardManager keyguardManager) {
        Intrinsics.checkParameterIsNotNull(keyguardManager, "receiver$0");
        return keyguardManager.isDeviceLocked();
    }

    @Override
    public Boolean invoke(KeyguardManager keyguardManager) {
        return isDeviceLocked(keyguardManager);
    }
}

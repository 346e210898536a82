/*
 * Function returning KeyguardManager.isKeyguardSecure(). ScreenState uses it through
 * checkKeyguard, which yields false instead when no KeyguardManager is available.
 */
package com.fenvolia.taskerm.util;

import android.app.KeyguardManager;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class IsKeyguardSecurePredicate extends Lambda<Boolean> implements Function1<KeyguardManager, Boolean> {
    /**
     * Stateless, so one shared instance serves every call.
     */
    public static final IsKeyguardSecurePredicate INSTANCE = new IsKeyguardSecurePredicate();

    IsKeyguardSecurePredicate() {
        super(1);
    }

    public final boolean isKeyguardSecure(KeyguardManager keyguardManager) {
        Intrinsics.checkParameterIsNotNull(keyguardManager, "receiver$0");
        return keyguardManager.isKeyguardSecure();
    }

    @Override
    public Boolean invoke(KeyguardManager keyguardManager) {
        return isKeyguardSecure(keyguardManager);
    }
}

/*
 * Function that negates KeyguardManager.isKeyguardLocked(), so ScreenState records
 * keyguardUnlocked as true when the keyguard is not locked.
 */
package com.fenvolia.taskerm.util;

import android.app.KeyguardManager;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class IsKeyguardUnlockedPredicate extends Lambda<Boolean> implements Function1<KeyguardManager, Boolean> {
    public static final IsKeyguardUnlockedPredicate INSTANCE = new IsKeyguardUnlockedPredicate();

    IsKeyguardUnlockedPredicate() {
        super(1);
    }

    public final boolean isKeyguardUnlocked(KeyguardManager keyguardManager) {
        Intrinsics.checkParameterIsNotNull(keyguardManager, "receiver$0");
        // A locked keyguard gives false here. checkKeyguard also gives false when no
        // KeyguardManager exists, so callers see the two cases the same way.
        return !keyguardManager.isKeyguardLocked();
    }

    @Override
    public Boolean invoke(KeyguardManager keyguardManager) {
        return isKeyguardUnlocked(keyguardManager);
    }
}

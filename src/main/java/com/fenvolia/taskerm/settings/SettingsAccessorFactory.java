/*
 * Picks one SettingsAccessor implementation per setting namespace. The useStore flag chooses
 * between a Store class and the plain accessor for that namespace, and each call returns a new
 * instance.
 */
package com.fenvolia.taskerm.settings;

import android.content.Context;

import kotlin.NoWhenBranchMatchedException;
import kotlin.jvm.internal.Intrinsics;

public final class SettingsAccessorFactory {
    public static final SettingsAccessor create(Context context, SettingType secureSettingType, boolean useStore) {
        SettingsAccessor settings;
        Intrinsics.checkParameterIsNotNull(context, "context");
        Intrinsics.checkParameterIsNotNull(secureSettingType, "secureSettingType");
        switch (secureSettingType) {
            case Secure:
                settings = useStore?new SecureSettingsStore(context):new SecureSettings(context);
                break;
            case Global:
                settings = useStore?new GlobalSettingsStore(context):new GlobalSettingsAccessor(context);
                break;
            case System:
                settings = useStore?new SystemSettingsStore(context):new SystemSettings(context);
                break;
            default:
                // Not reachable with the three SettingType constants; it only fires if a constant
                // is added without a branch here.
                throw new NoWhenBranchMatchedException();
        }
        return settings;
    }
}

/*
 * Plain accessor for the Settings.Global namespace. All reading, writing and key listing come from
 * ResolverSettingsAccessor through the SettingType.Global functions.
 */
package com.fenvolia.taskerm.settings;

import android.content.Context;

import kotlin.jvm.internal.Intrinsics;

public final class GlobalSettingsAccessor extends ResolverSettingsAccessor {
    private final SettingType type;

    public SettingType getType() {
        return this.type;
    }

    public GlobalSettingsAccessor(Context context) {
        super(context);
        Intrinsics.checkParameterIsNotNull(context, "context");
        this.type = SettingType.Global;
    }
}

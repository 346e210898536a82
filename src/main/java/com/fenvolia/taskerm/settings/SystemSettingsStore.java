package com.fenvolia.taskerm.settings;

import android.content.Context;

/**
 * "system" is the namespace in the settings commands; entries are tagged SettingType.System.
 */
public final class SystemSettingsStore extends ShellSettingsStore {
    private final String namespace = "system";
    private final SettingType table = SettingType.System;

    @Override
    public SettingType getType() {
        return this.table;
    }

    @Override
    public String getNamespace() {
        return this.namespace;
    }

    public SystemSettingsStore(Context context) {
        super(context);
    }
}

/*
 * Binds the shell-backed settings store to the "global" namespace and the Global setting type, so
 * every command it builds targets that table.
 */
package com.fenvolia.taskerm.settings;

import android.content.Context;

public final class GlobalSettingsStore extends ShellSettingsStore {
    private final String namespace = "global";
    private final SettingType table = SettingType.Global;

    @Override
    public SettingType getType() {
        return this.table;
    }

    @Override
    public String getNamespace() {
        return this.namespace;
    }

    public GlobalSettingsStore(Context context) {
        super(context);
    }
}

/*
 * Binds the shell-backed settings store to the "secure" namespace and the Secure setting type, so
 * every command it builds targets that table.
 */
package com.fenvolia.taskerm.settings;

import android.content.Context;

public final class SecureSettingsStore extends ShellSettingsStore {
    private final String namespace = "secure";
    private final SettingType table = SettingType.Secure;

    @Override
    public SettingType getType() {
        return this.table;
    }

    @Override
    public String getNamespace() {
        return this.namespace;
    }

    public SecureSettingsStore(Context context) {
        super(context);
    }
}

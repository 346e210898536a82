/*
 * Settings accessor that inherits its reading and writing from ResolverSettingsAccessor and only
 * reports its type, set to Secure in the constructor; the Companion holds no members.
 */
package com.fenvolia.taskerm.settings;

import android.content.Context;

public final class SecureSettings extends ResolverSettingsAccessor {
    public static final Companion Companion = new Companion();

    @Override
    public SettingType getType() {
        return storageType;
    }

    private final SettingType storageType;

    public SecureSettings(Context context) {
        super(context);

        storageType = SettingType.Secure;
    }

    public static final class Companion {
        private Companion() {
        }
    }


}

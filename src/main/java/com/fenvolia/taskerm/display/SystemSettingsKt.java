/*
 * Thin wrappers for integer values in Settings.System, reached through the context's content
 * resolver. Reading throws SettingNotFoundException when the key is missing. Writing returns the
 * Boolean from putInt and throws when the app may not modify system settings.
 */
package com.fenvolia.taskerm.display;

import android.content.Context;
import android.provider.Settings;

public final class SystemSettingsKt {
    public static final int getSystemSettingInt(Context context, String setting) throws Settings.SettingNotFoundException {

        return Settings.System.getInt(context.getContentResolver(), setting);
    }

    /**
     * ScreenOffController.checkWritePermission depends on this call throwing, not on its return
     * value, to find out that permission is missing.
     */
    public static final boolean setSystemSetting(Context context, String setting, int value) {

        return writeSystemSetting(context, setting, value);
    }

    private static final boolean writeSystemSetting(Context context, String setting, int value) {

        return Settings.System.putInt(context.getContentResolver(), setting, value);
    }
}

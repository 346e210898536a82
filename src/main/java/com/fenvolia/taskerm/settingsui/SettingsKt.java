/*
 * Builds the settings screen's field list and provides setters that write single flags straight
 * into the preferences returned by getTaskerPreferences.
 */
package com.fenvolia.taskerm.settingsui;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;

import com.fenvolia.taskerm.preferences.PreferenceUtilsKt;

import net.ixletro.android.taskerm.TaskerLog;

public final class SettingsKt {
    public static final SettingFieldList createSettings(Activity activity) {
        Intrinsics.checkNotNullParameter(activity, "context");
        // The order here is the order in which loadAll, saveAll and collectValues visit the
        // fields.
        return new SettingFieldList(new ShareTaskerDataSettingField(activity), new SecondaryAppEnabledSettingField(activity), new GoogleApiKeySettingField(activity));
    }

    /**
     * Writes "saena" directly, so the launch action that SecondaryAppEnabledSettingField runs on a
     * toggle is not run here; TaskerLog then reloads from a fresh getTaskerPreferences call.
     */
    public static final void setSecondaryAppEnabled(Context c, boolean enabled) {
        Intrinsics.checkNotNullParameter(c, "receiver$0");
        Boolean value = enabled;
        SharedPreferences preferencesSettings = PreferenceUtilsKt.getTaskerPreferences(c);
        Intrinsics.checkNotNullExpressionValue(preferencesSettings, "preferencesSettings");
        PreferenceUtilsKt.putBoolean(c, "saena", value, preferencesSettings);
        Unit unit = Unit.INSTANCE;
        TaskerLog.loadPreferences(PreferenceUtilsKt.getTaskerPreferences(c));
    }

    /**
     * Same pattern for the "dsd" flag: write the value, then have TaskerLog reload.
     */
    public static final void setDsdEnabled(Context c, boolean enabled) {
        Intrinsics.checkNotNullParameter(c, "receiver$0");
        Boolean value = enabled;
        SharedPreferences preferencesSettings = PreferenceUtilsKt.getTaskerPreferences(c);
        Intrinsics.checkNotNullExpressionValue(preferencesSettings, "preferencesSettings");
        PreferenceUtilsKt.putBoolean(c, "dsd", value, preferencesSettings);
        Unit unit = Unit.INSTANCE;
        TaskerLog.loadPreferences(PreferenceUtilsKt.getTaskerPreferences(c));
    }
}

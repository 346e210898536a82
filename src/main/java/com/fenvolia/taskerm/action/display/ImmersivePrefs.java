/*
 * Stores and reads the last immersive mode string in the Tasker shared preferences under one fixed
 * key. ImmersiveModeAction uses it to restore that mode when toggling.
 */
package com.fenvolia.taskerm.action.display;

import android.content.Context;
import android.content.SharedPreferences;

import com.fenvolia.taskerm.preferences.PreferenceUtilsKt;

public final class ImmersivePrefs {
    public static final String getLastImmersiveMode(Context context) {
        return readLastImmersiveMode(context);
    }

    public static final void setLastImmersiveMode(Context context, String str) {
        writeLastImmersiveMode(context, str);
    }

    private static final String readLastImmersiveMode(Context context) {
        SharedPreferences taskerPreferences = PreferenceUtilsKt.getTaskerPreferences(context);
        // Returns null when nothing has been stored. Read and write share the same key string, so
        // changing it in only one place would lose stored modes.
        return PreferenceUtilsKt.getString(context, "last-immersvice", null, taskerPreferences);
    }

    private static final void writeLastImmersiveMode(Context context, String str) {
        SharedPreferences taskerPreferences = PreferenceUtilsKt.getTaskerPreferences(context);
        PreferenceUtilsKt.putString(context, "last-immersvice", str, taskerPreferences);
    }
}

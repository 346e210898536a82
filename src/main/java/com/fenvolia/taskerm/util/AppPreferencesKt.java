/*
 * Typed getters and setters for single preference entries, each reading or writing one key through
 * PreferenceUtilsKt. Two stores are used: getTaskerPreferences holds gak, googleDriveBackups, mqt
 * and tpEn, and getPreferences holds bd, sad and urcaa. A getter and setter for the same key must
 * use the same store, or a written value will not be seen when it is read back. Every function
 * first null-checks the receiver context.
 */
package com.fenvolia.taskerm.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.fenvolia.taskerm.preferences.PreferenceUtilsKt;

import kotlin.jvm.internal.Intrinsics;

public final class AppPreferencesKt {

    /**
     * value is not null-checked here and goes straight to putString in the tasker store, which
     * getGakKey reads.
     */
    public static final void setGakKey(Context context, String value) {
        Intrinsics.checkParameterIsNotNull(context, "receiver$0");
        SharedPreferences preferences = PreferenceUtilsKt.getTaskerPreferences(context);
        Intrinsics.checkExpressionValueIsNotNull(preferences, "preferencesSettings");
        PreferenceUtilsKt.putString(context, "gak", value, preferences);
    }

    public static final void setBdFlag(Context context, boolean value) {
        Intrinsics.checkParameterIsNotNull(context, "receiver$0");
        Boolean value2 = value;
        SharedPreferences preferencesSettings = PreferenceUtilsKt.getPreferences(context);
        {
            Intrinsics.checkExpressionValueIsNotNull(preferencesSettings, "preferencesState");
            // Writes to the same store that getBdFlag reads, so a stored value reads back through
            // that getter.
            PreferenceUtilsKt.putBoolean(context, "bd", value2, preferencesSettings);
        }
    }

    public static final boolean getBdFlag(Context context) {
        Intrinsics.checkParameterIsNotNull(context, "receiver$0");
        SharedPreferences preferences = PreferenceUtilsKt.getPreferences(context);
        {
            Intrinsics.checkExpressionValueIsNotNull(preferences, "preferencesState");
            // Passes false as the default for when bd has not been written.
            return PreferenceUtilsKt.getBoolean(context, "bd", false, preferences);
        }
    }

    public static final void setSadFlag(Context context, boolean value) {
        Intrinsics.checkParameterIsNotNull(context, "receiver$0");
        Boolean value2 = value;
        SharedPreferences preferencesSettings = PreferenceUtilsKt.getPreferences(context);
        {
            Intrinsics.checkExpressionValueIsNotNull(preferencesSettings, "preferencesState");
            // Writes to the store that getSadFlag reads.
            PreferenceUtilsKt.putBoolean(context, "sad", value2, preferencesSettings);
        }
    }

    public static final boolean getSadFlag(Context context) {
        Intrinsics.checkParameterIsNotNull(context, "receiver$0");
        SharedPreferences preferences = PreferenceUtilsKt.getPreferences(context);
        {
            Intrinsics.checkExpressionValueIsNotNull(preferences, "preferencesState");
            // Passes false as the default for when sad has not been written.
            return PreferenceUtilsKt.getBoolean(context, "sad", false, preferences);
        }
    }

    public static final String getGakKey(Context context) {
        Intrinsics.checkParameterIsNotNull(context, "receiver$0");
        SharedPreferences preferences = PreferenceUtilsKt.getTaskerPreferences(context);
        {
            Intrinsics.checkExpressionValueIsNotNull(preferences, "preferencesSettings");
            // The default passed is null, so callers must expect null when gak has never been set.
            return PreferenceUtilsKt.getString(context, "gak", null, preferences);
        }
    }

    /**
     * Only a setter for googleDriveBackups is defined here, and it writes to the tasker store.
     */
    public static final void setGoogleDriveBackups(Context context, boolean value) {
        Intrinsics.checkParameterIsNotNull(context, "receiver$0");
        Boolean value2 = value;
        SharedPreferences preferencesSettings = PreferenceUtilsKt.getTaskerPreferences(context);
        {
            Intrinsics.checkExpressionValueIsNotNull(preferencesSettings, "preferencesSettings");
            PreferenceUtilsKt.putBoolean(context, "googleDriveBackups", value2, preferencesSettings);
        }
    }

    public static final int getMqtValue(Context context) {
        Intrinsics.checkParameterIsNotNull(context, "receiver$0");
        SharedPreferences preferences = PreferenceUtilsKt.getTaskerPreferences(context);
        {
            Intrinsics.checkExpressionValueIsNotNull(preferences, "preferencesSettings");
            // Passes 10 as the default for when mqt is unset.
            return PreferenceUtilsKt.getInt(context, "mqt", 10, preferences);
        }
    }

    public static final boolean getUrcaaFlag(Context context) {
        Intrinsics.checkParameterIsNotNull(context, "receiver$0");
        SharedPreferences preferences = PreferenceUtilsKt.getPreferences(context);
        {
            Intrinsics.checkExpressionValueIsNotNull(preferences, "preferencesState");
            // urcaa is read from the same store as bd and sad, with false as its default.
            return PreferenceUtilsKt.getBoolean(context, "urcaa", false, preferences);
        }
    }

    public static final boolean getTpEnabled(Context context) {
        Intrinsics.checkParameterIsNotNull(context, "receiver$0");
        SharedPreferences preferences = PreferenceUtilsKt.getTaskerPreferences(context);
        {
            Intrinsics.checkExpressionValueIsNotNull(preferences, "preferencesSettings");
            // tpEn is the only boolean here with a default of true, so it reads as enabled until
            // false is stored.
            return PreferenceUtilsKt.getBoolean(context, "tpEn", true, preferences);
        }
    }
}

/*
 * Stores an Integer in the default SharedPreferences, following the same read and write path as
 * BooleanPreference but through getInt and putInt.
 */
package com.fenvolia.taskerm.preferences;

import android.content.Context;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class IntPreference extends GenericPreference<Integer> {
    public IntPreference(Context context, int defaultValue, String suffix, String prefName) {
        super(context, Integer.valueOf(defaultValue), suffix, prefName);
    }

    /**
     * Mask bit 2 replaces the default value with 0 and bit 4 replaces the suffix with an empty
     * string; mask 2 alone keeps the suffix. The marker is unused.
     */
    public IntPreference(Context context, int defaultValue, String suffix, String prefName, int mask, DefaultConstructorMarker marker) {
        this(context,
                (mask & 2) != 0 ? 0 : defaultValue,
                (mask & 4) != 0 ? "" : suffix,
                prefName);
    }

    /**
     * If the key already holds a value of another type, SharedPreferences.getInt throws
     * ClassCastException instead of returning the default.
     */
    protected Integer readInt(String key, int defaultValue) {
        Intrinsics.checkNotNullParameter(key, "key");
        return PreferenceUtilsKt.getInt$default(getContext(), key, defaultValue, null, 4, null);
    }

    @Override
    public Integer readValue(String key, Integer defaultValue) {
        return readInt(key, defaultValue);
    }

    protected void writeInt(String key, int newValue) {
        Intrinsics.checkNotNullParameter(key, "key");
        PreferenceUtilsKt.putInt$default(getContext(), key, Integer.valueOf(newValue), null, 4, null);
    }

    /**
     * newValue must be non-null because it is unboxed before it reaches putInt.
     */
    @Override
    public void writeValue(String key, Integer newValue) {
        writeInt(key, newValue.intValue());
    }
}

/*
 * Stores a nullable String in the default SharedPreferences. Reads fall back to the default, which
 * may itself be null.
 */
package com.fenvolia.taskerm.preferences;

import android.content.Context;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class StringPreference extends ObjectPreference<String> {
    public StringPreference(Context context, String defaultValue, String suffix, String prefName) {
        super(context, defaultValue, suffix, prefName);
    }

    /**
     * Bit 2 makes the default value null and bit 4 makes the suffix an empty string; the marker is
     * unused.
     */
    public StringPreference(Context context, String defaultValue, String suffix, String prefName, int mask, DefaultConstructorMarker marker) {
        this(context,
                (mask & 2) != 0 ? null : defaultValue,
                (mask & 4) != 0 ? "" : suffix,
                prefName);
    }

    @Override
    protected String readValue(String key, String defaultValue) {
        Intrinsics.checkNotNullParameter(key, "key");
        // Mask 4 only picks the default store, so the given defaultValue, null or not, is returned
        // when the key is absent.
        return PreferenceUtilsKt.getString$default(getContext(), key, defaultValue, null, 4, null);
    }

    @Override
    protected void writeValue(String key, String newValue) {
        // A null newValue removes the key in putValue, so the next read returns the default again.
        Intrinsics.checkNotNullParameter(key, "key");
        PreferenceUtilsKt.putString$default(getContext(), key, newValue, null, 4, null);
    }
}

/*
 * Stores a Boolean in the default SharedPreferences under the key that BasePreference derives.
 * Reads return the stored default when the key is absent.
 */
package com.fenvolia.taskerm.preferences;

import android.content.Context;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public class BooleanPreference extends GenericPreference<Boolean> {

    public BooleanPreference(Context context, boolean defaultValue, String suffix, String prefName) {
        super(context, Boolean.valueOf(defaultValue), suffix, prefName);
    }

    /**
     * Each set mask bit replaces one argument with its default: bit 2 makes the default value
     * false and bit 4 makes the suffix an empty string. For example, mask 6 gives (context, false,
     * "", prefName). The marker is unused.
     */
    public BooleanPreference(Context context, boolean defaultValue, String suffix, String prefName, int mask, DefaultConstructorMarker marker) {
        this(context,
                (mask & 2) != 0 ? false : defaultValue,
                (mask & 4) != 0 ? "" : suffix,
                prefName);
    }

    /**
     * Mask 4 makes getBoolean$default read from getDefaultPreferences while keeping the given
     * defaultValue.
     */
    protected Boolean readBoolean(String key, boolean defaultValue) {
        Intrinsics.checkNotNullParameter(key, "key");
        return PreferenceUtilsKt.getBoolean$default(getContext(), key, defaultValue, null, 4, null);
    }

    @Override
    public Boolean readValue(String key, Boolean defaultValue) {
        return readBoolean(key, defaultValue);
    }

    /**
     * newValue must be non-null because it is unboxed before it reaches putBoolean.
     */
    @Override
    public void writeValue(String key, Boolean newValue) {
        writeBoolean(key, newValue.booleanValue());
    }

    protected void writeBoolean(String key, boolean newValue) {
        Intrinsics.checkNotNullParameter(key, "key");
        PreferenceUtilsKt.putBoolean$default(getContext(), key, Boolean.valueOf(newValue), null, 4, null);
    }
}

/*
 * Base for delegate-style preferences that carry a default value. getValue and setValue turn the
 * property into a key with getKey and hand that key to the subclass's readValue and writeValue.
 * The receiver argument is ignored, and this class keeps no copy of the stored value.
 */
package com.fenvolia.taskerm.preferences;

import android.content.Context;

import kotlin.jvm.internal.Intrinsics;
import kotlin.reflect.KProperty;

public abstract class GenericPreference<T> extends BasePreference<T> {
    private final T defaultValue;

    protected abstract T readValue(String key, T defaultValue);

    protected abstract void writeValue(String key, T value);

    public GenericPreference(Context context, T defaultValue, String suffix, String prefName) {
        super(context, suffix, prefName);
        this.defaultValue = defaultValue;
    }

    public final T getValue(Object $this$getValue, KProperty<?> property) {
        Intrinsics.checkNotNullParameter(property, "property");
        return readValue(getKey(property), this.defaultValue);
    }

    public final void setValue(Object $this$setValue, KProperty<?> property, T value) {
        Intrinsics.checkNotNullParameter(property, "property");
        writeValue(getKey(property), value);
    }
}

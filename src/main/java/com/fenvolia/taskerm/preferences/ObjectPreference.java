/*
 * Same read and write structure as GenericPreference: the default value is fixed at construction.
 * getValue passes that default with the property's key to readValue, and setValue passes the new
 * value to writeValue. Subclasses such as StringPreference decide the storage and whether a null
 * value is allowed.
 */
package com.fenvolia.taskerm.preferences;

import android.content.Context;

import kotlin.jvm.internal.Intrinsics;
import kotlin.reflect.KProperty;

public abstract class ObjectPreference<T> extends BasePreference<T> {
    private final T defaultValue;

    protected abstract T readValue(String key, T defaultValue);

    protected abstract void writeValue(String key, T value);

    public ObjectPreference(Context context, T defaultValue, String suffix, String prefName) {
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

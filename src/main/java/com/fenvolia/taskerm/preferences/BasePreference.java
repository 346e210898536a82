/*
 * Keeps the Context and the key parts shared by the typed preference classes. It builds each
 * property's storage key through PreferenceKeys, and subclasses reach storage through
 * getContext().
 */
package com.fenvolia.taskerm.preferences;

import android.content.Context;

import kotlin.jvm.internal.Intrinsics;
import kotlin.reflect.KProperty;

public abstract class BasePreference<T> {
    private final Context context;
    private final String prefName;
    private final String suffix;

    public BasePreference(Context context, String suffix, String prefName) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(suffix, "suffix");
        Intrinsics.checkNotNullParameter(prefName, "prefName");
        this.context = context;
        this.suffix = suffix;
        this.prefName = prefName;
    }

    protected final Context getContext() {
        return this.context;
    }

    /**
     * propertyKey uses prefName whenever it is non-null, and the constructor rejects a null
     * prefName, so the key here comes out as prefName.
     */
    public final String getKey(KProperty<?> property) {
        Intrinsics.checkNotNullParameter(property, "property");
        return PreferenceKeys.keys.propertyKey(property, this.suffix, this.prefName);
    }
}

/*
 * Tracks whether a spec was already selected, separately for each spec kind, code and spec
 * version, and stores the flag in a BooleanPreference keyed by all three. Subclasses supply the
 * kind string and a library code. The constructor reads the stored flag once, and isNew reports
 * that snapshot. Calling setWasSelected later changes the stored flag but not isNew on an existing
 * instance.
 */
package com.fenvolia.taskerm.util;

import android.content.Context;

import com.fenvolia.taskerm.preferences.BooleanPreference;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.MutablePropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KProperty;

public abstract class SpecSelection {

    private final Context context;
    private final int code;
    private final SpecVersion versions;
    private final String type;
    private final BooleanPreference selectedStore;

    /**
     * Reference to the wasSelected property, passed to the preference's getValue and setValue as
     * the delegated property.
     */
    static final KProperty[] wasSelectedProperties = {
            (KProperty) Reflection.mutableProperty1(new MutablePropertyReference1Impl(Reflection.getOrCreateKotlinClass(SpecSelection.class), "wasSelected", "getWasSelected()Z"))
    };

    public final void setWasSelected(boolean wasSelected) {
        KProperty property = wasSelectedProperties[0];
        selectedStore.setValue(this, property, wasSelected);
    }

    public final boolean getWasSelected() {
        KProperty property = wasSelectedProperties[0];
        return selectedStore.getValue(this, property).booleanValue();
    }

    public abstract Integer getLibraryCode();

    public final boolean isNew() {
        return wasSelectedAtStart;
    }

    public final int getCode() {
        return code;
    }

    private final boolean wasSelectedAtStart;

    public SpecSelection(Context context, int code, SpecVersion versions, String type) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        Intrinsics.checkParameterIsNotNull(versions, "versions");
        Intrinsics.checkParameterIsNotNull(type, "type");
        this.context = context;
        this.code = code;
        this.versions = versions;
        this.type = type;
        // For example, type "state", code 7 and version 3 give a key ending in ":state:7:3". A
        // different version number gives a different key, so the flag is kept separately for each
        // version.
        this.selectedStore = new BooleanPreference(this.context, false, null, "codewasselectedddddd:" + this.type + ":" + this.code + ":" + this.versions.getVersion(), 6, null);
        // Must run after selectedStore is assigned. The value is true when no selection had been
        // stored at the time this object was built.
        this.wasSelectedAtStart = !getWasSelected();
    }
}

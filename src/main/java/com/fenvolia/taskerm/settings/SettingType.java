/*
 * Lists the three Android settings namespaces and binds each one to function objects. These read,
 * write and clear a key through a ContentResolver, and one more supplies the key list used when
 * reading all settings. ResolverSettingsAccessor looks these up through getType(), so a new
 * namespace needs a constant with all four functions and a branch in SettingsAccessorFactory.
 */
package com.fenvolia.taskerm.settings;

import android.content.ContentResolver;
import android.provider.Settings;

import java.util.HashSet;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.Intrinsics;

public enum SettingType {
    Global(Settings.Global.class, GlobalGetter.instance, GlobalSetter.instance, GlobalReset.instance, GlobalManualKeys.instance),
    Secure(Settings.Secure.class, SecureGetter.instance, SecureSetter.instance, SecureReset.instance, SecureManualKeys.instance),
    System(Settings.System.class, SystemGetter.instance, SystemSetter.instance, SystemReset.instance, SystemManualKeys.instance);

    private final Class<?> settingsClass;
    /**
     * Takes a resolver and a key and returns the stored string, which may be null for an absent
     * key.
     */
    private final Function2<ContentResolver, String, String> getter;
    /**
     * Takes a resolver, a key and a value and returns the result of the put.
     */
    private final Function3<ContentResolver, String, String, Boolean> setter;
    private final Function2<ContentResolver, String, Boolean> deleter;
    /**
     * Supplies the keys that ResolverSettingsAccessor.readAll reads one by one; a key missing from
     * this set is never returned by readAll.
     */
    private final Function0<HashSet<String>> manualKeys;

    private SettingType(Class<?> settingsClass, Function2<? super ContentResolver, ? super String, String> getter, Function3<? super ContentResolver, ? super String, ? super String, Boolean> setter, Function2<? super ContentResolver, ? super String, Boolean> deleter, Function0<? extends HashSet<String>> manualKeys) {
        Intrinsics.checkParameterIsNotNull(settingsClass, "settingsClass");
        Intrinsics.checkParameterIsNotNull(getter, "getter");
        Intrinsics.checkParameterIsNotNull(setter, "setter");
        Intrinsics.checkParameterIsNotNull(deleter, "deleter");
        Intrinsics.checkParameterIsNotNull(manualKeys, "manualKeys");
        this.settingsClass = settingsClass;
        // The casts only narrow the wildcard parameter types, so the getters can expose exact
        // function types.
        this.getter = (Function2) getter;
        this.setter = (Function3) setter;
        this.deleter = (Function2) deleter;
        this.manualKeys = (Function0) manualKeys;
    }

    public final Function2<ContentResolver, String, String> getGetter() {
        return this.getter;
    }

    public final Function3<ContentResolver, String, String, Boolean> getSetter() {
        return this.setter;
    }

    public final Function2<ContentResolver, String, Boolean> getDeleter() {
        return this.deleter;
    }

    public final Function0<HashSet<String>> getManualKeys() {
        return this.manualKeys;
    }
}

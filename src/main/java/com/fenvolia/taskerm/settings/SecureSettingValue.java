/*
 * A SecureSetting that also carries the setting's current string value. It is the payload of
 * ProfileSettingChange, SettingChange and the lists that readAll builds. Equality and hashing look
 * only at type, key and value, so two instances that differ only in enabled, order or limit are
 * equal.
 */
package com.fenvolia.taskerm.settings;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class SecureSettingValue extends SecureSetting {
    private String value;
    private final boolean toggleable;

    public SecureSettingValue(SecureSetting secureSetting, String value) {
        // Copies type, key, enabled, order and limit from the given setting and pairs them with
        // the new value.
        this(secureSetting.getType(), secureSetting.getKey(), value, secureSetting.isEnabled(), secureSetting.getOrder(), secureSetting.getLimit());
        Intrinsics.checkParameterIsNotNull(secureSetting, "secureSetting");
        Intrinsics.checkParameterIsNotNull(value, "value");
    }

    public SecureSettingValue(SettingType type, String key, String value, boolean enabled, int order, int limit) {
        super(type, key, enabled, order, limit);
        Intrinsics.checkParameterIsNotNull(type, "type");
        Intrinsics.checkParameterIsNotNull(key, "key");
        Intrinsics.checkParameterIsNotNull(value, "value");
        this.value = value;
        // Computed once here. Only the exact strings "0" and "1" count as toggleable, so "1" gives
        // true while "true" or "" give false; setValue leaves this flag unchanged.
        this.toggleable = Intrinsics.areEqual((Object) this.value, (Object) "0") || Intrinsics.areEqual((Object) this.value, (Object) "1");
    }

    public SecureSettingValue(SettingType type, String key, String value, boolean enabled) {
        this(type, key, value, enabled, 0, Integer.MAX_VALUE);
    }

    // Bits 16 and 32 of defaultsMask select the defaults for order and limit.
    public SecureSettingValue(SettingType type, String key, String value, boolean enabled, int order, int limit, int defaultsMask, DefaultConstructorMarker marker) {
        this(type, key, value, enabled, (defaultsMask & 16) != 0 ? 0 : order, (defaultsMask & 32) != 0 ? Integer.MAX_VALUE : limit);
    }

    public final boolean isToggleable() {
        return this.toggleable;
    }

    public final String getValue() {
        return this.value;
    }

    public final void setValue(String value) {
        Intrinsics.checkParameterIsNotNull(value, "<set-?>");
        this.value = value;
    }

    public int hashCode() {
        // XOR of the three hashes. Because value is mutable, calling setValue on an instance held
        // in a hash-based collection changes its hash.
        return this.getType().hashCode() ^ this.getKey().hashCode() ^ this.value.hashCode();
    }

    public boolean equals(Object other) {
        if (!(other instanceof SecureSettingValue)) {
            return false;
        } else {
            SecureSettingValue secureSettingValue = (SecureSettingValue) other;
            return Intrinsics.areEqual((Object) secureSettingValue.getKey(), (Object) this.getKey()) && Intrinsics.areEqual((Object) secureSettingValue.value, (Object) this.value) && secureSettingValue.getType() == this.getType();
        }
    }

    public String toString() {
        return this.getKey() + ": " + this.value;
    }
}

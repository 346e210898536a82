/*
 * Holds a before-and-after pair of SecureSettingValue for one setting; both sides must be
 * non-null.
 */
package com.fenvolia.taskerm.settings;

import kotlin.jvm.internal.Intrinsics;

public final class SettingChange {
    private final SecureSettingValue oldValue;
    private final SecureSettingValue newValue;

    public SettingChange(SecureSettingValue old, SecureSettingValue newValue) {
        Intrinsics.checkParameterIsNotNull(old, "old");
        Intrinsics.checkParameterIsNotNull(newValue, "new");
        this.oldValue = old;
        this.newValue = newValue;
    }

    public final SecureSettingValue getOldValue() {
        return this.oldValue;
    }

    public final SecureSettingValue getNewValue() {
        return this.newValue;
    }

    public String toString() {
        // Takes the key from the old value only. For example, key volume changing from "3" to "5"
        // prints 'volume': from '3' to '5'.
        return "'" + this.oldValue.getKey() + "': from '" + this.oldValue.getValue() + "' to '" + this.newValue.getValue() + "'";
    }
}

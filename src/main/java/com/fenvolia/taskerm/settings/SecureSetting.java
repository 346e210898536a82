/*
 * Describes one Android setting to watch or change: its namespace type, its key, a mutable enabled
 * flag, and fixed order and limit values. SecureSettingValue extends it with a value, and
 * SettingObserver reads its type, key and enabled flag when it publishes changes.
 */
package com.fenvolia.taskerm.settings;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public class SecureSetting {
    private final SettingType type;
    private final String key;
    /**
     * The only mutable field: setEnabled can change it after construction, while type, key, order
     * and limit stay fixed.
     */
    private boolean enabled;
    private final int order;
    private final int limit;

    public SecureSetting(SettingType type, String key, boolean enabled) {
        // Defaults order to 0 and limit to Integer.MAX_VALUE, the same defaults the mask
        // constructor below picks.
        this(type, key, enabled, 0, Integer.MAX_VALUE);
    }

    public SecureSetting(SettingType type, String key, boolean enabled, int order, int limit) {
        Intrinsics.checkParameterIsNotNull(type, "type");
        Intrinsics.checkParameterIsNotNull(key, "key");
        this.type = type;
        this.key = key;
        this.enabled = enabled;
        this.order = order;
        this.limit = limit;
    }

    // Bits 4, 8 and 16 of defaultsMask select the defaults for enabled, order and limit.
    public SecureSetting(SettingType type, String key, boolean enabled, int order, int limit, int defaultsMask, DefaultConstructorMarker marker) {
        this(type, key, (defaultsMask & 4) != 0 ? false : enabled, (defaultsMask & 8) != 0 ? 0 : order, (defaultsMask & 0x10) != 0 ? Integer.MAX_VALUE : limit);
    }

    public final SettingType getType() {
        return type;
    }

    public final String getKey() {
        return key;
    }

    public final void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public final boolean isEnabled() {
        return enabled;
    }

    public final int getOrder() {
        return order;
    }

    public final int getLimit() {
        return limit;
    }
}

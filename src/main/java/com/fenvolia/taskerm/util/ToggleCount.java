/*
 * Immutable pair of an on/off state and an int count, with no checks on either value.
 */
package com.fenvolia.taskerm.util;

public final class ToggleCount {
    private final boolean enabled;
    private final int count;

    public ToggleCount(boolean enabled, int count) {
        this.enabled = enabled;
        this.count = count;
    }

    public final boolean isEnabled() {
        return this.enabled;
    }

    public final int getCount() {
        return this.count;
    }
}

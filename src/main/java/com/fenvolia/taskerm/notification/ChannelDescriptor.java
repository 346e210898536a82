/*
 * Immutable value holding a channel key, an enabled flag and an importance level, read through
 * getters; the second constructor fills in defaulted arguments and then delegates to the first.
 */
package com.fenvolia.taskerm.notification;

import android.annotation.TargetApi;
import android.os.Build;

@TargetApi(Build.VERSION_CODES.O)
public final class ChannelDescriptor {
    private final String key;
    private final boolean enabled;
    private final int importance;

    public ChannelDescriptor(String key, boolean enabled, int importance) {
        this.key = key;
        this.enabled = enabled;
        this.importance = importance;
    }

    // Each set bit in mask replaces the matching argument with its default value
    public ChannelDescriptor(String key, boolean enabled, int importance, int mask, kotlin.jvm.internal.DefaultConstructorMarker defaultConstructorMarker) {
        // Bit 2 forces enabled to false and bit 4 forces importance to 0, while key is always
        // taken as given, so mask 6 yields (key, false, 0).
        this(key, ((mask & 2) != 0 ? false : enabled), ((mask & 4) != 0 ? 0 : importance));
    }

    public final String getKey() {
        return this.key;
    }

    public final boolean getEnabled() {
        return this.enabled;
    }

    public final int getImportance() {
        return this.importance;
    }
}

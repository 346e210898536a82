/*
 * An entry for a list dialog: a required name and optional ActionIcon details.
 */
package com.fenvolia.taskerm.dialog;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import net.ixletro.android.taskerm.ActionIcon;

public final class DialogItem {
    private final String name;
    private final ActionIcon details;

    public DialogItem(String name, ActionIcon details, int defaults, DefaultConstructorMarker marker) {
        // Bit 2 discards the details argument and uses null; DefaultDetailsGetter relies on this
        // by passing mask 2.
        this(name, (defaults & 2) != 0 ? (ActionIcon) null : details);
    }

    public DialogItem(String name, ActionIcon details) {
        // The name must be non-null; details may be null.
        Intrinsics.checkNotNullParameter(name, "name");
        this.name = name;
        this.details = details;
    }

    public final String getName() {
        return this.name;
    }

    public final ActionIcon getDetails() {
        return this.details;
    }
}

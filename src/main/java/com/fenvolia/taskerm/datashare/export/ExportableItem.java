package com.fenvolia.taskerm.datashare.export;

import kotlin.jvm.internal.Intrinsics;

/**
 * Pairs a required item (a task, profile or project) with an enabled flag that is fixed at construction.
 */
public final class ExportableItem {
    private final boolean enabled;
    private final net.ixletro.android.taskerm.ExportableItem importable;

    public ExportableItem(net.ixletro.android.taskerm.ExportableItem importable, boolean enabled) {
        Intrinsics.checkNotNullParameter(importable, "importable");
        this.importable = importable;
        this.enabled = enabled;
    }

    public final net.ixletro.android.taskerm.ExportableItem getImportable() {
        return this.importable;
    }

    public final boolean isEnabled() {
        return this.enabled;
    }
}

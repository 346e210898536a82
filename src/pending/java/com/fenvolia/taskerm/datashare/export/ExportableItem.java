package com.fenvolia.taskerm.datashare.export;

import b.e.b.k;

import net.ixletro.android.taskerm.Importable;

/**
 * Pairs a required Importable with an enabled flag that is fixed at construction.
 */
public final class ExportableItem {
    private final boolean enabled;
    private final Importable importable;

    public ExportableItem(Importable importable, boolean enabled) {
        k.b(importable, "importable");
        this.importable = importable;
        this.enabled = enabled;
    }

    public final Importable getImportable() {
        return this.importable;
    }

    public final boolean isEnabled() {
        return this.enabled;
    }
}

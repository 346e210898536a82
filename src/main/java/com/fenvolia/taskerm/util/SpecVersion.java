/*
 * Immutable version number, used as the last segment of SpecSelection's preference key.
 */
package com.fenvolia.taskerm.util;

public final class SpecVersion {
    private final int version;

    public final int getVersion() {
        return version;
    }

    public SpecVersion(int version) {
        this.version = version;
    }
}

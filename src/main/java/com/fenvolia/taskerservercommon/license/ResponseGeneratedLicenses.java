/*
 * Response wrapping a final array of generated license keys, set once at construction.
 */
package com.fenvolia.taskerservercommon.license;

public final class ResponseGeneratedLicenses {
    private final String[] keys;

    public ResponseGeneratedLicenses(String[] keys) {
        this.keys = keys;
    }

    public final String[] getKeys() {
        return this.keys;
    }
}

/*
 * Request to delete licenses by key. It carries the key array and a secret, both final, and the
 * shorter constructors pass null.
 */
package com.fenvolia.taskerservercommon.license;

public final class RequestDeleteLicenses {
    private final String[] keys;
    private final String secret;

    public RequestDeleteLicenses(String[] keys, String secret) {
        this.keys = keys;
        this.secret = secret;
    }

    public RequestDeleteLicenses(String[] keys) {
        this(keys, null);
    }

    public RequestDeleteLicenses() {
        this(null, null);
    }

    /**
     * Returns the stored array itself, so callers can change its entries.
     */
    public final String[] getKeys() {
        return keys;
    }

    public final String getSecret() {
        return secret;
    }
}

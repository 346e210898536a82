/*
 * Response carrying one success flag. The no-argument constructor sets it to true, so a default
 * instance reports success.
 */
package com.fenvolia.taskerservercommon.license;

public final class ResponseTaskerServerLicense {
    private final boolean success;

    public ResponseTaskerServerLicense(boolean success) {
        this.success = success;
    }

    public ResponseTaskerServerLicense() {
        this(true);
    }

    public final boolean getSuccess() {
        return this.success;
    }
}

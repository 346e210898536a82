/*
 * Response wrapping a single License fixed at construction, though the License itself stays
 * mutable.
 */
package com.fenvolia.taskerservercommon.license;

public final class ResponseLicenseKey {
    private final License license;

    public ResponseLicenseKey(License license) {
        this.license = license;
    }

    public final License getLicense() {
        return this.license;
    }
}

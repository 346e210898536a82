/*
 * Response wrapping a LicenseList fixed at construction, though the list itself can still be
 * changed through its getter.
 */
package com.fenvolia.taskerservercommon.license;

public final class ResponseLicenseList {
    private final LicenseList licenses;

    public ResponseLicenseList(LicenseList licenses) {
        this.licenses = licenses;
    }

    public final LicenseList getLicenses() {
        return this.licenses;
    }
}

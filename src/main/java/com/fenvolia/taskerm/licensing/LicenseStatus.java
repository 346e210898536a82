/*
 * The three outcomes a license check can resolve to.
 */
package com.fenvolia.taskerm.licensing;

public enum LicenseStatus {
    Licensed,
    Unlicensed,
    Unknown;

    private LicenseStatus() {
    }
}

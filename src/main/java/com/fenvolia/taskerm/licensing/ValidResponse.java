/*
 * Interprets a code from a completed check as a license status plus a short label, and
 * LicenseStatusMapper reads the status.
 */
package com.fenvolia.taskerm.licensing;

final class ValidResponse extends LicenseResponse {
    private final LicenseStatus status;
    private final String statusText;

    public final LicenseStatus getStatus() {
        return this.status;
    }

    public final String getStatusText() {
        return this.statusText;
    }

    public ValidResponse(int code) {
        super(code, null);
        LicenseStatus licenseStatus;
        // Only 561 yields Unlicensed; every other code, 256 and unknown ones alike, yields
        // Licensed. So 291 gives status Licensed while its text reads Retrying.
        if (this.getResponseCode() != 256) {
            switch(this.getResponseCode()) {
                case 561:
                    licenseStatus = LicenseStatus.Unlicensed;
                    break;
                default:
                    licenseStatus = LicenseStatus.Licensed;
            }
        } else {
            licenseStatus = LicenseStatus.Licensed;
        }

        this.status = licenseStatus;
        String text;
        // The label switch is separate from the status, so an unlisted code such as 300 gets
        // Licensed status but the text Unknown.
        switch(this.getResponseCode()) {
            case 256:
                text = "Licensed";
                break;
            case 291:
                text = "Retrying";
                break;
            case 561:
                text = "Unlicensed";
                break;
            default:
                text = "Unknown";
        }

        this.statusText = text;
    }
}

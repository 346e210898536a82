/*
 * Wraps a failing license-check response code and picks a fixed human-readable message for it in
 * the constructor. The base class keeps the code, and LicenseStatusMapper turns the message into
 * an error signal.
 */
package com.fenvolia.taskerm.licensing;

final class ErrorResponse extends LicenseResponse {
    private final String errorMessage;

    public final String getErrorMessage() {
        return this.errorMessage;
    }

    /**
     * Codes 0 to 5 and 257 to 259 each get their own message. Any other value, negative ones
     * included, falls to the last default, so construction never fails.
     */
    public ErrorResponse(int code) {
        super(code, null);
        String message;
        switch(code) {
            case 0:
                message = "Licensed";
                break;
            case 1:
                message = "Not Licensed";
                break;
            case 2:
                message = "Licensed Old Key";
                break;
            case 3:
                message = "The application (package name) was not recognized by Google Play.";
                break;
            case 4:
                message = "An error has occurred on the licensing server.";
                break;
            case 5:
                message = "Licensing server is refusing to talk to this device, over quota.";
                break;
            default:
                // Reached only when the code is outside 0 to 5. For example, 258 skips the first
                // switch and gets the invalid package message here.
                switch(code) {
                    case 257:
                        message = "Error contacting licensing server.";
                        break;
                    case 258:
                        message = "Invalid Package Name.";
                        break;
                    case 259:
                        message = "The application requested a license check for a package whose UID (package, user ID pair) does not match that of the requesting application.";
                        break;
                    default:
                        message = "Unknown response code for license check.";
                }
        }

        this.errorMessage = message;
    }
}

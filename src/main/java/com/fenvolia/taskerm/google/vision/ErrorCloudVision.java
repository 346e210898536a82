/*
 * Wraps an error record (code, message, status) so it can be used as an ErrorInfo. getErrorMessage
 * turns the record into display text, and toToast hands this object to
 * ErrorInfoDefaults.showErrorToast for display.
 */
package com.fenvolia.taskerm.google.vision;

import android.content.Context;
import android.support.annotation.Keep;

import com.fenvolia.taskerm.util.ErrorInfo;

@Keep
public final class ErrorCloudVision implements ErrorInfo {
    /**
     * Must not be null, because getErrorMessage reads its code and message directly and would
     * throw a NullPointerException.
     */
    private final Error error;

    public ErrorCloudVision(Error error) {
        this.error = error;
    }

    public final Error getError() {
        return this.error;
    }

    @Override
    public String getErrorMessage() {
        // Produces "<message> (Code <code>)", for example "Bad image (Code 400)". A null code
        // is left out; a null message gives the generic text.
        Integer code = this.error.getCode();
        String error = this.error.getMessage() == null ? null
                : this.error.getMessage() + (code != null ? " (Code " + code + ")" : "");
        return error != null ? error : "Unknown Cloud Vision Error";
    }

    public void toToast(Context context) {
        ErrorInfo.ErrorInfoDefaults.showErrorToast(this,context);
    }

    /**
     * Plain holder for the three error fields, each nullable. The status is stored and exposed but
     * does not appear in the message text.
     */
    @Keep
    public static final class Error {
        private final Integer code;
        private final String message;
        private final String status;

        public Error(Integer code, String message, String status) {
            this.code = code;
            this.message = message;
            this.status = status;
        }

        public final Integer getCode() {
            return this.code;
        }

        public final String getMessage() {
            return this.message;
        }

        public final String getStatus() {
            return this.status;
        }
    }
}

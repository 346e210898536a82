/*
 * Wraps a nested Error record (code, message, status) as an ErrorInfo, turns it into a display
 * message, and hands toast display to ErrorInfo.DefaultImpls. SingleHelper builds these from
 * failed calls.
 */
package com.fenvolia.taskerm.tts.wavenet;

import android.content.Context;
import android.support.annotation.Keep;

import kotlin.jvm.internal.Intrinsics;

import com.fenvolia.taskerm.util.ErrorInfo;

@Keep
public final class ErrorWaveNet implements ErrorInfo {

    public ErrorWaveNet(Error error) {
        Intrinsics.checkNotNullParameter(error, "error");
        this.error = error;
    }

    private final Error error;

    /**
     * @return error
     */
    public final Error getError() {
        return this.error;
    }

    @Override
    public String getErrorMessage() {
        // Example: message "Invalid key" with code 400 gives "Invalid key (Code 400)". A null code
        // prints as "(Code null)", a null message falls back to the fixed text below, and status
        // never appears in the result.
        String message = error.getMessage() == null ? null : error.getMessage() + " (Code " + error.getCode() + ")";
        return message == null ? "Unknown WaveNet Error" : message;
    }

    public void toToast(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        ErrorInfo.ErrorInfoDefaults.showErrorToast(this, context);
    }

    @Keep
    public static final class Error {

        public Error(Integer code, String message, String status) {
            this.code = code;
            this.message = message;
            this.status = status;
        }

        private final Integer code;

        public final Integer getCode() {
            return this.code;
        }

        private final String message;

        public final String getMessage() {
            return this.message;
        }

        private final String status;

        public final String getStatus() {
            return this.status;
        }
    }

}

/*
 * Turns the licensing library's three callback results into Result values pushed onto a Subject
 * supplied by the caller. Denials carry a ValidResponse with an error message. Application errors
 * carry an ErrorResponse with no error info.
 */
package com.fenvolia.taskerm.licensing;

import com.fenvolia.taskerm.util.ErrorInfo;
import com.fenvolia.taskerm.util.ResultFactory;
import com.fenvolia.taskerm.util.Result;
import com.fenvolia.taskerm.util.StringErrorInfo;

import io.reactivex.subjects.Subject;

/**
 * Forwards licensing callbacks to publisher; only allow emits a success.
 */
final class LicenseResultHandler implements com.google.android.vending.licensing.LicenseCheckerCallback {
    /**
     * Each callback calls onNext here; nothing in this class completes the subject or sends it an
     * error.
     */
    private final Subject<Result<LicenseResponse, StringErrorInfo>> publisher;

    private final ValidResponse createErrorReason(int reason) {
        return new ValidResponse(reason);
    }

    private final ErrorResponse createRetryReason(int reason) {
        return new ErrorResponse(reason);
    }

    @Override
    public void allow(int reason) {
        this.publisher.onNext((Result) ResultFactory.success(this.createErrorReason(reason)));
    }

    @Override
    public void dontAllow(int reason, String errorMessage) {
        ValidResponse response = this.createErrorReason(reason);
        // If the library gives no message, the response's own status text is used, so the failure
        // always has some text.
        this.publisher.onNext(new Result(false, response, (ErrorInfo) (new StringErrorInfo(errorMessage == null ? response.getStatusText() : errorMessage))));
    }

    @Override
    public void applicationError(int reason) {
        this.publisher.onNext(new Result(false, this.createRetryReason(reason), (ErrorInfo) null, 4, null));
    }

    public LicenseResultHandler(Subject<Result<LicenseResponse, StringErrorInfo>> publisher) {
        super();
        this.publisher = publisher;
    }
}

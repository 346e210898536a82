/*
 * Maps each raw response published by the license callback to an Observable of the status result.
 * A ValidResponse becomes one Result, while an ErrorResponse or a missing payload becomes an error
 * carrying a TaskerException.
 */
package com.fenvolia.taskerm.licensing;

import com.fenvolia.taskerm.util.Result;
import com.fenvolia.taskerm.util.StringErrorInfo;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

import kotlin.NoWhenBranchMatchedException;

final class LicenseStatusMapper<T, R> implements Function {
    public static final LicenseStatusMapper INSTANCE = new LicenseStatusMapper();

    public final Observable<Result<LicenseStatus, StringErrorInfo>> mapResponse(Result<LicenseResponse, StringErrorInfo> it) {
        LicenseResponse response = (LicenseResponse) it.getPayload();
        Observable result;
        if (response != null) {
            Observable mapped;
            if (response instanceof ValidResponse) {
                ValidResponse validResponse = (ValidResponse) response;
                // The Result's success flag is true only for Licensed. An Unlicensed or Unknown
                // status is still emitted as a value, with the incoming error info passed along
                // unchanged.
                mapped = Observable.just(new Result(validResponse.getStatus() == LicenseStatus.Licensed, validResponse.getStatus(), it.getError()));
            } else {
                if (!(response instanceof ErrorResponse)) {
                    // Guards against any other LicenseResponse subclass reaching this mapper.
                    throw new NoWhenBranchMatchedException();
                }

                mapped = Observable.error((Throwable) (new TaskerException(((ErrorResponse) response).getErrorMessage())));
            }

            result = mapped;
        } else {
            result = Observable.error((Throwable) (new TaskerException("Couldn't check license")));
        }

        return result;
    }

    public Object apply(Object value) {
        return this.mapResponse((Result) value);
    }
}

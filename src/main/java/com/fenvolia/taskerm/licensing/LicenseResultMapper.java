/*
 * Converts the final license status into the IsLicensedResult handed back to callers. It attaches
 * the purchase intent from the app's license checker only when the status is not Licensed.
 */
package com.fenvolia.taskerm.licensing;

import android.content.Intent;

import com.fenvolia.taskerm.util.Result;
import com.fenvolia.taskerm.util.StringErrorInfo;
import com.fenvolia.taskerm.util.TaskerApp;

import io.reactivex.functions.Function;

final class LicenseResultMapper<T, R> implements Function<T, R> {
    final TaskerApp app;

    LicenseResultMapper(TaskerApp app) {
        this.app = app;
    }

    public final TaskerLicenseChecker.IsLicensedResult mapToResult(Result<LicenseStatus, StringErrorInfo> it) {
        boolean licensed;
        if (it.getPayload() == LicenseStatus.Licensed) {
            licensed = true;
        } else {
            licensed = false;
        }

        // Unknown and Unlicensed both count as not licensed here, so either one asks the checker
        // for an intent, while a licensed result carries a null intent.
        Intent intent = licensed ? null : this.app.getLicenceChecker().getLicensingIntent();
        return new TaskerLicenseChecker.IsLicensedResult(licensed, intent);
    }

    public Object apply(Object value) {
        return this.mapToResult((Result) value);
    }
}

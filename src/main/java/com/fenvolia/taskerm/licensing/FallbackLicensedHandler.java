/*
 * Turns any error from the license check into a successful Licensed result, so the Single chain in
 * TaskerLicenseChecker.Companion keeps going instead of failing.
 */
package com.fenvolia.taskerm.licensing;

import com.fenvolia.taskerm.util.ResultFactory;
import com.fenvolia.taskerm.util.Result;
import com.fenvolia.taskerm.util.StringErrorInfo;

import io.reactivex.Single;
import io.reactivex.functions.Function;

final class FallbackLicensedHandler<T, R> implements Function {
    public static final FallbackLicensedHandler INSTANCE = new FallbackLicensedHandler();

    public final Single<Result<LicenseStatus, StringErrorInfo>> fallbackLicensed(Throwable it) {
        Single fallback = Single.just(ResultFactory.success(LicenseStatus.Licensed));
        return fallback;
    }

    /**
     * RxJava entry point: the argument is cast to Throwable, but its contents are never inspected.
     */
    public Object apply(Object value) {
        return this.fallbackLicensed((Throwable) value);
    }
}

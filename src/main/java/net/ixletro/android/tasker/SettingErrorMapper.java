/*
 * Converts an error from the setting-write wait, such as its 5-second timeout, into a Single that
 * succeeds with a FailureResult wrapping that throwable.
 */
package net.ixletro.android.tasker;

import io.reactivex.Single;
import io.reactivex.functions.Function;

import kotlin.jvm.internal.Intrinsics;

import com.fenvolia.taskerm.util.FailureResult;

final class SettingErrorMapper<T, R> implements Function {
    public static final SettingErrorMapper INSTANCE = new SettingErrorMapper();

    public final Single<FailureResult> mapError(Throwable it) {
        Intrinsics.checkNotNullParameter(it, "it");
        return Single.just(new FailureResult(it));
    }

    @Override
    public Object apply(Object t) {
        return mapError((Throwable)t);
    }
}

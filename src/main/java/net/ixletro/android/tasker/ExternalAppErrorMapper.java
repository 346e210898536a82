/*
 * Turns any error from a pending external-app request, a timeout included, into a Single that
 * succeeds with a FailureResult. Callers therefore always get a result rather than an error
 * signal.
 */
package net.ixletro.android.tasker;

import io.reactivex.Single;
import io.reactivex.functions.Function;

import kotlin.jvm.internal.Intrinsics;

import com.fenvolia.taskerm.util.FailureResult;

final class ExternalAppErrorMapper<T, R> implements Function {
    public static final ExternalAppErrorMapper INSTANCE = new ExternalAppErrorMapper();

    public final Single<FailureResult> mapError(Throwable it) {
        Intrinsics.checkNotNullParameter(it, "it");
        return Single.just(new FailureResult(it));
    }

    @Override
    public Object apply(Object t) {
        return mapError((Throwable)t);
    }
}

package net.ixletro.android.tasker;

import a.a.l;

import b.e.b.k;

import com.fenvolia.taskerm.util.FailureResult;

/**
 * Wraps any Throwable from an external request in a FailureResult that keeps the Throwable.
 */
final class ExternalAppErrorMapper<T, R> implements a.a.d.f {
    public static final ExternalAppErrorMapper INSTANCE = new ExternalAppErrorMapper();

    public final l<FailureResult> mapError(Throwable it) {
        k.b(it, "it");
        return l.a(new FailureResult(it));
    }

    @Override
    public Object apply(Object t) {
        return mapError((Throwable)t);
    }
}

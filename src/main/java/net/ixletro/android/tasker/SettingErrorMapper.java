package net.ixletro.android.tasker;

import a.a.l;

import b.e.b.k;

import com.fenvolia.taskerm.util.FailureResult;

/**
 * Wraps any Throwable from setSetting's service call in a FailureResult that keeps the Throwable.
 */
final class SettingErrorMapper<T, R> implements a.a.d.f {
    public static final SettingErrorMapper INSTANCE = new SettingErrorMapper();

    public final l<FailureResult> mapError(Throwable it) {
        k.b(it, "it");
        return l.a(new FailureResult(it));
    }

    @Override
    public Object apply(Object t) {
        return mapError((Throwable)t);
    }
}

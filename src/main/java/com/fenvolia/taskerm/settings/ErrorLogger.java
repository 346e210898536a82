/*
 * Shared RxJava error consumer that logs any failure under the CustomSettingListener tag.
 */
package com.fenvolia.taskerm.settings;

import io.reactivex.functions.Consumer;
import kotlin.jvm.internal.Intrinsics;
import net.ixletro.android.taskerm.TaskerLog;

final class ErrorLogger<T> implements Consumer<T> {
    public static final ErrorLogger instance = new ErrorLogger<>();

    @Override
    public void accept(T t) {
        // The cast assumes the item is a Throwable; anything else throws ClassCastException.
        logError((Throwable) t);
    }

    public final void logError(Throwable it) {
        Intrinsics.checkParameterIsNotNull(it, "it");
        TaskerLog.logThrowableError("CustomSettingListener", it.getMessage(), it);
    }
}

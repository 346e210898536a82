/*
 * Consumer that PhoneStateHandler attaches with doOnError; it passes any stream error, together
 * with its context, to BugReporter under the phoneStatePublisher label. It only reports, so the
 * error still reaches subscribers.
 */
package com.fenvolia.taskerm.call;

import io.reactivex.functions.Consumer;

import android.content.Context;

import kotlin.jvm.internal.Intrinsics;

import com.fenvolia.taskerm.util.BugReporter;

final class PhoneStateErrorHandler<T> implements Consumer {
    final Context context;

    public final void reportError(Throwable it) {
        Intrinsics.checkNotNullParameter(it, "it");
        BugReporter.reportBug(it, this.context, "phoneStatePublisher");
    }

    public void accept(Object item) {
        this.reportError((Throwable)item);
    }

    PhoneStateErrorHandler(Context context) {
        this.context = context;
    }
}

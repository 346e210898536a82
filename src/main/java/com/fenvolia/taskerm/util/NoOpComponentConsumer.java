/*
 * Success consumer that takes a started service's ComponentName and discards it, shared through
 * instance.
 */
package com.fenvolia.taskerm.util;

import android.content.ComponentName;

import io.reactivex.functions.Consumer;

import kotlin.jvm.internal.Intrinsics;

final class NoOpComponentConsumer<T> implements Consumer {
    public static final NoOpComponentConsumer instance = new NoOpComponentConsumer();

    NoOpComponentConsumer() {
    }

    public final void ignore(ComponentName componentName) {
        Intrinsics.checkNotNullParameter(componentName, "it");
    }

    @Override // io.reactivex.functions.Consumer
    public void accept(Object componentName) {
        // Used in startForegroundOrService so only the error path of the activity start does any
        // work.
        ignore((ComponentName) componentName);
    }
}

/*
 * An Android Handler that passes each message, together with a target, to a callback. The target
 * is read through weakTarget, and messages are dropped whenever that returns null, for example
 * when the target passed in was null.
 */
package com.fenvolia.taskerm.dialog;

import android.os.Handler;
import android.os.Message;

import kotlin.jvm.functions.Function2;
import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;

import java.lang.ref.WeakReference;

public final class WeakHandler<T> extends Handler {

    private final WeakReference<T> weakTarget;
    private final T target;
    private final Function2<T, Message, Unit> callback;

    /**
     * The implicit no-argument Handler constructor binds to the constructing thread's Looper, so
     * the handler must be created on a thread that has one.
     */
    public WeakHandler(T target, Function2<? super T, ? super Message, Unit> callback) {
        Intrinsics.checkNotNullParameter(callback, "func");
        this.target = target;
        this.callback = (Function2<T, Message, Unit>) callback;
        this.weakTarget = new WeakReference<>(this.target);
    }

    @Override
    public void handleMessage(Message msg) {
        Intrinsics.checkNotNullParameter(msg, "msg");
        // A null result means the callback is not called and the message is dropped without error.
        T target = this.weakTarget.get();
        if (target != null) {
            // Runs on the handler's Looper thread with the current target and the message.
            this.callback.invoke(target, msg);
        }
    }
}

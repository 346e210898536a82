package com.fenvolia.taskerm.dialog;

import android.os.Handler;
import android.os.Message;

import b.e.a.c_2;
import b.e.b.k;
import b.o;

import java.lang.ref.WeakReference;

/**
 * Handler that passes each message and its target to the callback, reading the target through a
 * WeakReference.
 */
public final class WeakHandler<T> extends Handler {

    private final WeakReference<T> weakTarget;
    private final T target;
    private final c_2<T, Message, o> callback;

    /**
     * Uses the default Handler constructor, so it must be created on a thread with a Looper, and
     * messages are handled on that thread.
     */
    public WeakHandler(T target, c_2<? super T, ? super Message, o> callback) {
        k.b(callback, "func");
        this.target = target;
        this.callback = (c_2<T, Message, o>) callback;
        this.weakTarget = new WeakReference<>(this.target);
    }

    @Override
    public void handleMessage(Message msg) {
        k.b(msg, "msg");
        T target = this.weakTarget.get();
        // Messages that arrive after the weak reference has cleared are dropped without calling
        // the callback.
        if (target != null) {
            this.callback.invoke(target, msg);
        }
    }
}

/*
 * Lazily creates a ThreadedMessenger from a name and a message callback on first use. It exposes
 * the messenger's handler and looper, and lets the messenger be shut down and rebuilt.
 */
package com.fenvolia.taskerm.util;

import android.os.Handler;
import android.os.Looper;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class LazyMessageHandler<TMessage> extends SynchronizedLazy<ThreadedMessenger<TMessage>> implements ScheduledHandlerOwner<TMessage> {
    @Override
    public ScheduledHandler<TMessage> getScheduledHandler() {
        // The messenger itself serves as the ScheduledHandler, so this call creates it if needed.
        return this.getValue();
    }

    public final Handler getHandler() {
        return this.getValue().getHandler();
    }

    public final Looper getLooper() {
        return this.getValue().getLooper();
    }

    public final void release() {
        // Skipping an uninitialised value avoids building a messenger just to quit it; reset makes
        // the next access create a fresh one.
        if (this.isInitialized()) {
            this.getValue().quit();
            this.reset();
        }

    }

    public LazyMessageHandler(String name, Function1<? super TMessage, Unit> handleMessage) {
        super(new LazyMessageHandlerInitializer(name, handleMessage), null, 2, null);
    }
}

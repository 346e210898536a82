/*
 * Runs a named background message loop on demand. The first getHandler call creates a
 * HandlerHolder, whose lazies start a HandlerThread and attach a Handler that passes each
 * Message's obj to the callback. getLooper and getScheduler both go through getHandler, so they
 * start the thread too. quit stops the thread with quitSafely and then calls reset on the lazy
 * holder.
 */
package com.fenvolia.taskerm.util;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;
import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public class ThreadedMessenger<TMessage> implements ScheduledHandler<TMessage> {
    /**
     * Set to true by getHandler; quit checks it, so a quit before any getHandler does nothing.
     */
    private boolean started;
    private final String name;
    private final Function1<TMessage, Unit> callback;
    private final SynchronizedLazy<HandlerHolder<TMessage>> handlerHolder;
    private final Lazy<Scheduler> scheduler;

    public final Handler getHandler() {
        this.started = true;
        // getValue creates the HandlerHolder on first use; asking the holder for its handler then
        // starts the thread and builds the handler, once per holder.
        return this.handlerHolder.getValue().getHandler();
    }

    public final Looper getLooper() {
        // Taken from the handler's thread through getHandler, so reading it also marks the
        // messenger as started.
        Looper looper = this.getHandler().getLooper();
        Intrinsics.checkExpressionValueIsNotNull(looper, "handler.looper");
        return looper;
    }

    public final Scheduler getScheduler() {
        // Built from the current looper, since quit may have replaced the thread.
        return AndroidSchedulers.from(this.getLooper());
    }

    /**
     * e.g. the name "Sensors" gives the thread name "handlerSensors"; no separator is added.
     */
    private String buildHandlerName() {
        return "handler" + this.name;
    }

    public final void quit() {
        // Without this check, getValue would create and start a thread only to stop it.
        if (this.started) {
            SynchronizedLazy<HandlerHolder<TMessage>> con = this.handlerHolder;
            // quitSafely lets messages that are already due be handled before the loop ends; the
            // holder is reset only after that call.
            con.getValue().getHandlerThread().quitSafely();
            con.reset();
        }
    }

    public final Function1<TMessage, Unit> getCallback() {
        return this.callback;
    }

    /**
     * Nothing starts here; both lazies hold off creating the thread until a handler, looper or
     * scheduler is requested.
     */
    public ThreadedMessenger(String name, Function1<? super TMessage, Unit> callback) {
        Intrinsics.checkParameterIsNotNull(name, "name");
        this.name = name;
        this.callback = (Function1<TMessage, Unit>) callback;
        this.handlerHolder = LazyFactory.lazy(new Function0<HandlerHolder<TMessage>>() {
            @Override
            public HandlerHolder<TMessage> invoke() {
                return this.create();
            }

            public final HandlerHolder<TMessage> create() {
                return new HandlerHolder<TMessage>(ThreadedMessenger.this.buildHandlerName(), ThreadedMessenger.this.getCallback());
            }
        });
        this.scheduler = LazyKt.lazy(new Function0<Scheduler>() {
            @Override
            public Scheduler invoke() {
                return this.create();
            }

            public final Scheduler create() {
                return AndroidSchedulers.from(ThreadedMessenger.this.getLooper());
            }
        });
    }

    // Default-argument constructor: bit 2 in "defaults" makes the callback null.
    public ThreadedMessenger(String name, Function1<? super TMessage, Unit> callback, int defaults, DefaultConstructorMarker marker) {
        // e.g. defaults = 2 gives a messenger with no callback, whose handler is a plain Handler
        // on the thread's looper.
        this(name, (defaults & 2) != 0 ? (Function1<? super TMessage, Unit>) null : callback);
    }

    /**
     * Owns one HandlerThread and one Handler on it, each built lazily at most once per holder.
     */
    private static final class HandlerHolder<TMessage> {
        private final String name;
        private final Function1<TMessage, Unit> callback;
        private final Lazy<HandlerThread> handlerThread$delegate;
        private final Lazy<Handler> handler$delegate;

        public final HandlerThread getHandlerThread() {
            return this.handlerThread$delegate.getValue();
        }

        public final Handler getHandler() {
            return this.handler$delegate.getValue();
        }

        public final String getName() {
            return this.name;
        }

        public final Function1<TMessage, Unit> getCallback() {
            return this.callback;
        }

        public HandlerHolder(String name, Function1<? super TMessage, Unit> callback) {
            Intrinsics.checkParameterIsNotNull(name, "name");
            this.name = name;
            this.callback = (Function1<TMessage, Unit>) callback;
            this.handlerThread$delegate = LazyKt.lazy(new Function0<HandlerThread>() {
                @Override
                public HandlerThread invoke() {
                    return this.create();
                }

                public final HandlerThread create() {
                    // Priority 10 is Android's THREAD_PRIORITY_BACKGROUND. start is called here
                    // because a HandlerThread has a looper only once it runs.
                    HandlerThread thread = new HandlerThread(HandlerHolder.this.getName(), 10);
                    thread.start();
                    return thread;
                }
            });
            this.handler$delegate = LazyKt.lazy(new Function0<Handler>() {
                @Override
                public Handler invoke() {
                    return this.create();
                }

                // Without a callback a plain handler is used; otherwise each message's obj goes to the callback.
                public final Handler create() {
                    final Function1<TMessage, Unit> messageCallback = HandlerHolder.this.getCallback();
                    return messageCallback == null ? new Handler(HandlerHolder.this.getHandlerThread().getLooper())
                            : new Handler(HandlerHolder.this.getHandlerThread().getLooper()) {
                        @Override
                        public void handleMessage(Message message) {
                            // A null message is ignored. obj is cast without a runtime check, so
                            // an obj that is not a TMessage only fails where the callback uses it.
                            if (message == null) {
                                return;
                            }
                            messageCallback.invoke((TMessage) message.obj);
                        }
                    };
                }
            });
        }
    }
}

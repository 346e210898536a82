/*
 * Static helpers for RxJava 2 that move work between a shared IO scheduler, the Android main
 * thread and handler-backed schedulers, and that subscribe streams with one shared error path.
 * Every subscribeLogged overload sends failures to handleError, which logs them and then shows the
 * message on the main thread through runOnMainThread. Several helpers start from a Single of the
 * EMPTY placeholder, so the real work is invoked only once that item is delivered on the target
 * scheduler. runSingle and runCompletable check isMainThread and run the work at once when already
 * there. The only shared state is the schedulers and handler built once when the class loads.
 */
package com.fenvolia.taskerm.rx;

import io.reactivex.subjects.SingleSubject;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.fenvolia.taskerm.util.ScheduledHandler;
import com.fenvolia.taskerm.util.ScheduledHandlerOwner;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Scheduler;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.observables.GroupedObservable;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import net.ixletro.android.taskerm.StorageUtil;
import net.ixletro.android.taskerm.TaskerLog;

public final class RxUtils {
    // Placeholder item used to start a Single chain
    private static Object EMPTY = new Object();
    /**
     * Shared RxJava IO pool that every *InBackground helper and runInBackground target.
     */
    public static final Scheduler ioScheduler;
    public static final Scheduler mainScheduler;
    /**
     * Used by runOnMainThread to post work when the caller is not on the main thread.
     */
    public static final Handler mainHandler;

    static {
        Scheduler io = Schedulers.io();
        // Throws IllegalStateException at class load if Schedulers.io() returned null, so
        // ioScheduler is never null afterwards.
        Intrinsics.checkExpressionValueIsNotNull(io, "Schedulers.io()");
        ioScheduler = io;
        mainScheduler = AndroidSchedulers.mainThread();
        // Bound to the main looper rather than the current thread's looper, so class loading works
        // from any thread, including ones with no looper.
        mainHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * Delegates with mask 2, which forces a null completion callback: completion is ignored and
     * only errors are acted on.
     */
    public static final Disposable subscribeLogged(Completable completable, Context context) {
        return subscribeLogged$default(completable, context, null, 2, null);
    }

    /**
     * A null onComplete means completion does nothing; any error goes to handleError with the
     * given context. The caller owns the returned Disposable, and disposing it stops both
     * callbacks.
     */
    public static final Disposable subscribeLogged(Completable receiver$0, final Context context, final Function0<Unit> onComplete) {
        Intrinsics.checkParameterIsNotNull(receiver$0, "receiver$0");
        Intrinsics.checkParameterIsNotNull(context, "context");
        // The Action re-reads the captured onComplete on each run, so the null check happens at
        // completion time and not at subscribe time.
        Disposable disposable = receiver$0.subscribe(new Action() {
            @Override
            public final void run() {
                Function0<Unit> function = onComplete;
                if (function != null) {
                    function.invoke();
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public final void accept(Throwable it) {
                Intrinsics.checkParameterIsNotNull(it, "it");
                RxUtils.handleError(context, it);
            }
        });
        // Throws IllegalStateException if subscribe returned null.
        Intrinsics.checkExpressionValueIsNotNull(disposable, "this.subscribe({\n    run\u2026ndleError(context, it)\n})");
        return disposable;
    }

    /**
     * Same as the Function0 overload but with a Runnable callback. This is the target of
     * subscribeLogged$default for Completables.
     */
    public static final Disposable subscribeLogged(Completable receiver$0, final Context context, final Runnable onComplete) {
        Intrinsics.checkParameterIsNotNull(receiver$0, "receiver$0");
        Intrinsics.checkParameterIsNotNull(context, "context");
        Disposable disposable = receiver$0.subscribe(new Action() {
            @Override
            public final void run() {
                Runnable runnable = onComplete;
                if (runnable != null) {
                    runnable.run();
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public final void accept(Throwable it) {
                Intrinsics.checkParameterIsNotNull(it, "it");
                RxUtils.handleError(context, it);
            }
        });
        Intrinsics.checkExpressionValueIsNotNull(disposable, "this.subscribe({\n    run\u2026ndleError(context, it)\n})");
        return disposable;
    }

    /**
     * Bit 2 of mask picks the default. For example, mask 2 passes null whatever runnable holds,
     * and mask 0 forwards runnable. Other bits and the last argument are ignored.
     */
    public static Disposable subscribeLogged$default(Completable completable, Context context, Runnable runnable, int mask, Object unused) {
        return subscribeLogged(completable, context, (mask & 2) != 0 ? (Runnable) null : runnable);
    }

    /**
     * onNext runs per item and may be null. Completion of the stream is ignored and errors go to
     * handleError.
     */
    public static final <T> Disposable subscribeLogged(Observable<T> receiver$0, final Context context, final Consumer<T> onNext) {
        Intrinsics.checkParameterIsNotNull(receiver$0, "receiver$0");
        Intrinsics.checkParameterIsNotNull(context, "context");
        Disposable disposable = receiver$0.subscribe(new Consumer<T>() {
            @Override
            public final void accept(T value) throws Exception {
                Consumer<T> consumer = onNext;
                if (consumer != null) {
                    consumer.accept(value);
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public final void accept(Throwable it) {
                Intrinsics.checkParameterIsNotNull(it, "it");
                RxUtils.handleError(context, it);
            }
        });
        Intrinsics.checkExpressionValueIsNotNull(disposable, "this.subscribe({\n    run\u2026ndleError(context, it)\n})");
        return disposable;
    }

    /**
     * Wraps the Runnable as a Function0 and delegates to runOnScheduler. It runs once on the
     * scheduler, and disposing before the placeholder arrives keeps it from running.
     */
    public static final Disposable runOn(Scheduler scheduler, final Runnable runnable) {
        Intrinsics.checkParameterIsNotNull(scheduler, "scheduler");
        Intrinsics.checkParameterIsNotNull(runnable, "runnable");
        final class RunnableTask extends Lambda implements Function0 {
            RunnableTask() {
                super(0);
            }

            @Override
            public Object invoke() {
                runnable.run();
                return Unit.INSTANCE;
            }
        }
        return runOnScheduler(scheduler, (Function0) new RunnableTask());
    }

    /**
     * Subscribes with no success callback through the $default overload, so only failures have an
     * effect.
     */
    public static final <T> Disposable subscribeLogged(Single<T> single, Context context) {
        return subscribeLogged$default(single, context, null, 2, null);
    }

    /**
     * A null onSuccess makes a successful result be dropped, while failures still reach
     * handleError.
     */
    public static final <T> Disposable subscribeLogged(Single<T> receiver$0, final Context context, final Consumer<T> onSuccess) {
        Intrinsics.checkParameterIsNotNull(receiver$0, "receiver$0");
        Intrinsics.checkParameterIsNotNull(context, "context");
        Disposable disposable = receiver$0.subscribe(new Consumer<T>() {
            @Override
            public final void accept(T value) throws Exception {
                Consumer<T> consumer = onSuccess;
                if (consumer != null) {
                    consumer.accept(value);
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public final void accept(Throwable it) {
                Intrinsics.checkParameterIsNotNull(it, "it");
                RxUtils.handleError(context, it);
            }
        });
        Intrinsics.checkExpressionValueIsNotNull(disposable, "this.subscribe({\n    run\u2026ndleError(context, it)\n})");
        return disposable;
    }

    /**
     * As with the Completable variant, mask 2 swaps the given consumer for null and mask 0 keeps
     * it.
     */
    public static Disposable subscribeLogged$default(Single single, Context context, Consumer consumer, int mask, Object unused) {
        return subscribeLogged(single, context, (mask & 2) != 0 ? (Consumer) null : consumer);
    }

    /**
     * Kotlin-function variant of the success callback. Unlike the Consumer overload, its accept
     * declares no checked exception.
     */
    public static final <T> Disposable subscribeLogged(Single<T> receiver$0, final Context context, final Function1<? super T, Unit> onSuccess) {
        Intrinsics.checkParameterIsNotNull(receiver$0, "receiver$0");
        Intrinsics.checkParameterIsNotNull(context, "context");
        Disposable disposable = receiver$0.subscribe(new Consumer<T>() {
            @Override
            public final void accept(T value) {
                Function1<? super T, Unit> function = onSuccess;
                if (function != null) {
                    function.invoke(value);
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public final void accept(Throwable it) {
                Intrinsics.checkParameterIsNotNull(it, "it");
                RxUtils.handleError(context, it);
            }
        });
        Intrinsics.checkExpressionValueIsNotNull(disposable, "this.subscribe({\n    run\u2026ndleError(context, it)\n})");
        return disposable;
    }

    /**
     * Converts the Runnable to a Function0 and hands it to the Function0 runInBackground, which
     * runs it on ioScheduler.
     */
    public static final Disposable runInBackground(final Runnable runnable) {
        Intrinsics.checkParameterIsNotNull(runnable, "runnable");
        final class BackgroundTask extends Lambda implements Function0 {
            BackgroundTask() {
                super(0);
            }

            @Override
            public Object invoke() {
                runnable.run();
                return Unit.INSTANCE;
            }
        }
        return runInBackground((Function0) new BackgroundTask());
    }

    /**
     * Only downstream notifications move to ioScheduler. The subscription, and any work done at
     * subscribe time, stays on the subscribing thread.
     */
    public static final Completable observeInBackground(Completable receiver$0) {
        Intrinsics.checkParameterIsNotNull(receiver$0, "receiver$0");
        return receiver$0.observeOn(ioScheduler);
    }

    /**
     * Resolves the owner's ScheduledHandler and delegates, so both overloads end in
     * runCompletableOn with that handler's scheduler.
     */
    public static final Completable runOnHandler(ScheduledHandlerOwner<?> handler, Runnable runnable) {
        Intrinsics.checkParameterIsNotNull(handler, "handler");
        Intrinsics.checkParameterIsNotNull(runnable, "runnable");
        return runOnHandler(handler.getScheduledHandler(), runnable);
    }

    /**
     * Lazy: the runnable runs only when the returned Completable is subscribed, and again for each
     * further subscription.
     */
    public static final Completable runOnHandler(ScheduledHandler<?> handler, Runnable runnable) {
        Intrinsics.checkParameterIsNotNull(handler, "handler");
        Intrinsics.checkParameterIsNotNull(runnable, "runnable");
        return runCompletableOn(handler.getScheduler(), runnable);
    }

    /**
     * Moves only emissions to ioScheduler, not the upstream subscription.
     */
    public static final <T> Observable<T> observeInBackground(Observable<T> receiver$0) {
        Intrinsics.checkParameterIsNotNull(receiver$0, "receiver$0");
        return receiver$0.observeOn(ioScheduler);
    }

    /**
     * publish shares one upstream subscription among both uses of publishedItems inside the
     * selector, so the source is subscribed once even though it is referenced twice. The int value
     * is widened to long for the timed operator.
     */
    public static final <T> Observable<T> debounce(Observable<T> receiver$0, final int value, final TimeUnit timeUnit) {
        Intrinsics.checkParameterIsNotNull(receiver$0, "receiver$0");
        Intrinsics.checkParameterIsNotNull(timeUnit, "timeUnit");
        Observable observable = ((Observable) receiver$0).publish(new Function<Observable, Observable>() {
            @Override
            public final Observable apply(Observable publishedItems) {
                Intrinsics.checkParameterIsNotNull(publishedItems, "publishedItems");
                return publishedItems.take(1L).concatWith((ObservableSource) publishedItems.debounce(value, timeUnit));
            }
        });
        Intrinsics.checkExpressionValueIsNotNull(observable, "publish { publishedItems\u2026ue.toLong(), timeUnit)) }");
        return observable;
    }

    /**
     * Each item is keyed by groupKeyGetter, and each resulting GroupedObservable is passed
     * separately through debounce with the same value and timeUnit. Timing state is therefore kept
     * per key, and items with different keys do not interfere.
     */
    public static final <T, TKey> Observable<T> debounceByGroup(Observable<T> receiver$0, final int value, final TimeUnit timeUnit,
            final Function1<? super T, ? extends TKey> groupKeyGetter) {
        Intrinsics.checkParameterIsNotNull(receiver$0, "receiver$0");
        Intrinsics.checkParameterIsNotNull(timeUnit, "timeUnit");
        Intrinsics.checkParameterIsNotNull(groupKeyGetter, "groupKeyGetter");
        return ((Observable) receiver$0.groupBy(new Function<T, TKey>() {
            @Override
            public final TKey apply(T item) {
                return groupKeyGetter.invoke(item);
            }
        })).flatMap(new Function<GroupedObservable, Observable>() {
            @Override
            public final Observable apply(GroupedObservable it) {
                Intrinsics.checkParameterIsNotNull(it, "it");
                // The raw cast is needed because the anonymous Function is declared with raw
                // GroupedObservable and Observable types.
                return RxUtils.debounce((Observable) it, value, timeUnit);
            }
        });
    }

    /**
     * The receiver is used both as the outer stream and inside the argument expression, so the
     * same source object is referenced twice here without publish.
     */
    public static final <T> Observable<T> delayBy(Observable<T> receiver$0, long delay, TimeUnit timeUnit) {
        Intrinsics.checkParameterIsNotNull(receiver$0, "receiver$0");
        Intrinsics.checkParameterIsNotNull(timeUnit, "timeUnit");
        return receiver$0.delaySubscription((ObservableSource) receiver$0.debounce(delay, timeUnit));
    }

    /**
     * Resolves the owner's ScheduledHandler and delegates to the ScheduledHandler overload.
     */
    public static final <T> Observable<T> observeOnHandler(Observable<T> receiver$0, ScheduledHandlerOwner<?> handler) {
        Intrinsics.checkParameterIsNotNull(receiver$0, "receiver$0");
        Intrinsics.checkParameterIsNotNull(handler, "handler");
        return observeOnHandler(receiver$0, handler.getScheduledHandler());
    }

    public static final <T> Observable<T> observeOnHandler(Observable<T> receiver$0, ScheduledHandler<?> handler) {
        Intrinsics.checkParameterIsNotNull(receiver$0, "receiver$0");
        Intrinsics.checkParameterIsNotNull(handler, "handler");
        // Affects only where downstream notifications arrive. The subscribe side is left
        // unchanged.
        return receiver$0.observeOn(handler.getScheduler());
    }

    /**
     * Builds a fixed pool of threadCount threads named through NamedThreadFactory.
     * Executors.newFixedThreadPool throws IllegalArgumentException when threadCount is zero or
     * negative. Each call creates a new pool.
     */
    public static final Scheduler newNamedScheduler(int threadCount, String name) {
        Intrinsics.checkParameterIsNotNull(name, "name");
        Scheduler scheduler = Schedulers.from((Executor) Executors.newFixedThreadPool(threadCount, (ThreadFactory) new NamedThreadFactory(name)));
        Intrinsics.checkExpressionValueIsNotNull(scheduler, "Schedulers.from(Executor\u2026amedThreadFactory(name)))");
        return scheduler;
    }

    /**
     * The runnable is invoked only after EMPTY has been delivered on the scheduler, so the inner
     * Single is built on a scheduler thread. Its result, or its error, becomes the result. Each
     * subscription invokes runnable again.
     */
    public static final <T> Single<T> runOnSingle(Scheduler scheduler, final Function0<? extends Single<T>> runnable) {
        Intrinsics.checkParameterIsNotNull(scheduler, "scheduler");
        Intrinsics.checkParameterIsNotNull(runnable, "runnable");
        Single single = ((Single) Single.just(EMPTY).observeOn(scheduler)).flatMap(new Function<Object, Single>() {
            @Override
            public final Single apply(Object ignored) {
                Intrinsics.checkParameterIsNotNull(ignored, "<anonymous parameter 0>");
                // The raw cast lets whatever Single the function returns be flattened into the
                // chain.
                return (Single) runnable.invoke();
            }
        });
        Intrinsics.checkExpressionValueIsNotNull(single, "Single.just<Any>(EMPTY).\u2026atMap { _ -> runnable() }");
        return single;
    }

    /**
     * Only the success or error notification moves to ioScheduler.
     */
    public static final <T> Single<T> observeInBackground(Single<T> receiver$0) {
        Intrinsics.checkParameterIsNotNull(receiver$0, "receiver$0");
        return receiver$0.observeOn(ioScheduler);
    }

    /**
     * Same shape as runOnSingle with ioScheduler fixed: building the inner Single happens on an IO
     * thread.
     */
    public static final <T> Single<T> singleInBackground(final Function0<? extends Single<T>> runnable) {
        Intrinsics.checkParameterIsNotNull(runnable, "runnable");
        Single just = Single.just(EMPTY);
        Intrinsics.checkExpressionValueIsNotNull(just, "Single.just<Any>(EMPTY)");
        Single single = observeInBackground(just).flatMap(new Function<Object, Single>() {
            @Override
            public final Single apply(Object ignored) {
                Intrinsics.checkParameterIsNotNull(ignored, "<anonymous parameter 0>");
                return (Single) runnable.invoke();
            }
        });
        Intrinsics.checkExpressionValueIsNotNull(single, "Single.just<Any>(EMPTY).\u2026atMap { _ -> runnable() }");
        return single;
    }

    /**
     * Runs block synchronously only when hasObservers() on the receiver returns true. Otherwise it returns
     * without invoking it.
     */
    public static final <T> void runIfActive(SingleSubject<T> receiver$0, Function0<Unit> block) {
        Intrinsics.checkParameterIsNotNull(receiver$0, "receiver$0");
        Intrinsics.checkParameterIsNotNull(block, "block");
        if (!receiver$0.hasObservers()) {
            return;
        }
        block.invoke();
    }

    /**
     * A null error is ignored. Every other error is logged under the "RX" tag. Only errors with a
     * non-null message are also shown to the user, so a message-less exception is logged and not
     * shown.
     */
    public static final void handleError(final Context context, Throwable error) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        if (error == null) {
            return;
        }
        TaskerLog.logThrowableError("RX", "handleError", error);
        // Read once into a final local so the posted lambda shows the same text even if it runs
        // later on another thread.
        final String message = error.getMessage();
        if (message != null) {
            final class ShowErrorMessage extends Lambda implements Function0 {
                ShowErrorMessage() {
                    super(0);
                }

                @Override
                public Object invoke() {
                    StorageUtil.showMessage(context, message, new Object[0]);
                    return Unit.INSTANCE;
                }
            }
            // Routed through runOnMainThread so showMessage always runs on the main thread,
            // whatever thread the error was delivered on.
            runOnMainThread((Function0) new ShowErrorMessage());
        }
    }

    public static final boolean isMainThread() {
        return StorageUtil.isMainThread();
    }

    /**
     * getter runs on the scheduler when EMPTY arrives there. The returned Disposable cancels it
     * only if disposed before that delivery.
     */
    public static final Disposable runOnScheduler(Scheduler scheduler, final Function0<Unit> getter) {
        Intrinsics.checkParameterIsNotNull(scheduler, "scheduler");
        Intrinsics.checkParameterIsNotNull(getter, "getter");
        return Single.just(EMPTY).observeOn(scheduler).subscribe(new Consumer<Object>() {
            @Override
            public final void accept(Object ignored) {
                Intrinsics.checkParameterIsNotNull(ignored, "<anonymous parameter 0>");
                getter.invoke();
            }
        });
    }

    /**
     * Moves the subscription itself, and so the work of a Completable built from an action, onto
     * ioScheduler.
     */
    public static final Completable subscribeInBackground(Completable receiver$0) {
        Intrinsics.checkParameterIsNotNull(receiver$0, "receiver$0");
        return receiver$0.subscribeOn(ioScheduler);
    }

    /**
     * Both observeOn and subscribeOn use the same scheduler, so the runnable and the completion or
     * error signal both run on it. Nothing runs until subscribe.
     */
    public static final Completable runCompletableOn(Scheduler scheduler, final Runnable runnable) {
        Intrinsics.checkParameterIsNotNull(scheduler, "scheduler");
        Intrinsics.checkParameterIsNotNull(runnable, "runnable");
        Completable completable = Completable.fromAction(new Action() {
            @Override
            public final void run() {
                runnable.run();
            }
        }).observeOn(scheduler).subscribeOn(scheduler);
        Intrinsics.checkExpressionValueIsNotNull(completable, "Completable.fromAction {\u2026r).subscribeOn(scheduler)");
        return completable;
    }

    /**
     * The action runs on ioScheduler because of subscribeInBackground, and completion is delivered
     * there because of observeInBackground. The result is lazy until subscribed.
     */
    public static final Completable runInBackgroundCompletable(final Runnable runnable) {
        Intrinsics.checkParameterIsNotNull(runnable, "runnable");
        Completable fromAction = Completable.fromAction(new Action() {
            @Override
            public final void run() {
                runnable.run();
            }
        });
        Intrinsics.checkExpressionValueIsNotNull(fromAction, "Completable.fromAction { runnable.run() }");
        Completable observed = observeInBackground(fromAction);
        Intrinsics.checkExpressionValueIsNotNull(observed, "Completable.fromAction {\u2026) }.observeInBackground()");
        Completable subscribed = subscribeInBackground(observed);
        Intrinsics.checkExpressionValueIsNotNull(subscribed, "Completable.fromAction {\u2026).subscribeInBackground()");
        return subscribed;
    }

    /**
     * Moves the upstream subscription, and any emission work it triggers, onto ioScheduler.
     */
    public static final <T> Observable<T> subscribeInBackground(Observable<T> receiver$0) {
        Intrinsics.checkParameterIsNotNull(receiver$0, "receiver$0");
        return receiver$0.subscribeOn(ioScheduler);
    }

    /**
     * Built the same way as debounce, with publish sharing one upstream subscription. It differs
     * only in the operator applied to the published stream.
     */
    public static final <T> Observable<T> throttle(Observable<T> receiver$0, final int value, final TimeUnit timeUnit) {
        Intrinsics.checkParameterIsNotNull(receiver$0, "receiver$0");
        Intrinsics.checkParameterIsNotNull(timeUnit, "timeUnit");
        Observable observable = ((Observable) receiver$0).publish(new Function<Observable, Observable>() {
            @Override
            public final Observable apply(Observable publishedItems) {
                Intrinsics.checkParameterIsNotNull(publishedItems, "publishedItems");
                return publishedItems.take(1L).concatWith((ObservableSource) publishedItems.skip(1L).sample(value, timeUnit));
            }
        });
        Intrinsics.checkExpressionValueIsNotNull(observable, "publish { publishedItems\u2026ue.toLong(), timeUnit)) }");
        return observable;
    }

    /**
     * Groups by groupKeyGetter like debounceByGroup. Each group gets its own call to throttleFirst with value
     * and timeUnit instead of going through throttle, so no per-group publish is involved.
     */
    public static final <T, TKey> Observable<T> throttleByGroup(Observable<T> receiver$0, final int value, final TimeUnit timeUnit,
            final Function1<? super T, ? extends TKey> groupKeyGetter) {
        Intrinsics.checkParameterIsNotNull(receiver$0, "receiver$0");
        Intrinsics.checkParameterIsNotNull(timeUnit, "timeUnit");
        Intrinsics.checkParameterIsNotNull(groupKeyGetter, "groupKeyGetter");
        return ((Observable) receiver$0.groupBy(new Function<T, TKey>() {
            @Override
            public final TKey apply(T item) {
                return groupKeyGetter.invoke(item);
            }
        })).flatMap(new Function<GroupedObservable, Observable>() {
            @Override
            public final Observable apply(GroupedObservable it) {
                Intrinsics.checkParameterIsNotNull(it, "it");
                return it.throttleFirst(value, timeUnit);
            }
        });
    }

    /**
     * Resolves the owner's ScheduledHandler and delegates.
     */
    public static final <T> Observable<T> subscribeOnHandler(Observable<T> receiver$0, ScheduledHandlerOwner<?> handler) {
        Intrinsics.checkParameterIsNotNull(receiver$0, "receiver$0");
        Intrinsics.checkParameterIsNotNull(handler, "handler");
        return subscribeOnHandler(receiver$0, handler.getScheduledHandler());
    }

    public static final <T> Observable<T> subscribeOnHandler(Observable<T> receiver$0, ScheduledHandler<?> handler) {
        Intrinsics.checkParameterIsNotNull(receiver$0, "receiver$0");
        Intrinsics.checkParameterIsNotNull(handler, "handler");
        // Subscription side effects of the source run on the handler's scheduler. Downstream
        // delivery is left unchanged.
        return receiver$0.subscribeOn(handler.getScheduler());
    }

    /**
     * The subscription, and so the Single's work, starts on ioScheduler.
     */
    public static final <T> Single<T> subscribeInBackground(Single<T> receiver$0) {
        Intrinsics.checkParameterIsNotNull(receiver$0, "receiver$0");
        return receiver$0.subscribeOn(ioScheduler);
    }

    /**
     * CallableInvoker adapts the Function0 to a Callable. It runs on ioScheduler at each
     * subscription, and the value or exception is delivered there too.
     */
    public static final <T> Single<T> fromCallableInBackground(Function0<? extends T> runnable) {
        Intrinsics.checkParameterIsNotNull(runnable, "runnable");
        Single fromCallable = Single.fromCallable((Callable) new FunctionCallable(runnable));
        Intrinsics.checkExpressionValueIsNotNull(fromCallable, "Single.fromCallable(runnable)");
        Single observed = observeInBackground(fromCallable);
        Intrinsics.checkExpressionValueIsNotNull(observed, "Single.fromCallable(runn\u2026le).observeInBackground()");
        Single subscribed = subscribeInBackground(observed);
        Intrinsics.checkExpressionValueIsNotNull(subscribed, "Single.fromCallable(runn\u2026).subscribeInBackground()");
        return subscribed;
    }

    /**
     * Function0 form used by the Runnable overload. The getter is invoked on ioScheduler once the
     * placeholder arrives there.
     */
    public static final Disposable runInBackground(final Function0<Unit> getter) {
        Intrinsics.checkParameterIsNotNull(getter, "getter");
        Single just = Single.just(EMPTY);
        Intrinsics.checkExpressionValueIsNotNull(just, "Single.just(EMPTY)");
        return observeInBackground(just).subscribe(new Consumer<Object>() {
            @Override
            public final void accept(Object ignored) {
                Intrinsics.checkParameterIsNotNull(ignored, "<anonymous parameter 0>");
                getter.invoke();
            }
        });
    }

    /**
     * Completion and error signals are delivered on the Android main thread.
     */
    public static final Completable observeInMain(Completable receiver$0) {
        Intrinsics.checkParameterIsNotNull(receiver$0, "receiver$0");
        return receiver$0.observeOn(mainScheduler);
    }

    /**
     * Applies both observeOnHandler and subscribeOnHandler with the same handler, so subscription
     * and delivery both happen on its scheduler.
     */
    public static final <T> Observable<T> observeInHandler(Observable<T> receiver$0, ScheduledHandlerOwner<?> handler) {
        Intrinsics.checkParameterIsNotNull(receiver$0, "receiver$0");
        Intrinsics.checkParameterIsNotNull(handler, "handler");
        Observable observed = observeOnHandler(receiver$0, handler);
        Intrinsics.checkExpressionValueIsNotNull(observed, "observeIn(handler)");
        return subscribeOnHandler(observed, handler);
    }

    /**
     * Same as the owner overload but takes the ScheduledHandler directly.
     */
    public static final <T> Observable<T> observeInHandler(Observable<T> receiver$0, ScheduledHandler<?> handler) {
        Intrinsics.checkParameterIsNotNull(receiver$0, "receiver$0");
        Intrinsics.checkParameterIsNotNull(handler, "handler");
        Observable observed = observeOnHandler(receiver$0, handler);
        Intrinsics.checkExpressionValueIsNotNull(observed, "observeIn(handler)");
        return subscribeOnHandler(observed, handler);
    }

    /**
     * Only the result notification moves to the main thread.
     */
    public static final <T> Single<T> observeInMain(Single<T> receiver$0) {
        Intrinsics.checkParameterIsNotNull(receiver$0, "receiver$0");
        return receiver$0.observeOn(mainScheduler);
    }

    /**
     * On the main thread the runnable runs before this method returns. Otherwise it is posted to
     * mainHandler and this returns at once, and the runnable runs later in post order with other
     * posted work.
     */
    public static final void runOnMainThread(final Runnable getter) {
        Intrinsics.checkParameterIsNotNull(getter, "getter");
        if (isMainThread()) {
            getter.run();
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public final void run() {
                    getter.run();
                }
            });
        }
    }

    /**
     * The subscription, and so the action's work, starts on the main thread.
     */
    public static final Completable subscribeInMain(Completable receiver$0) {
        Intrinsics.checkParameterIsNotNull(receiver$0, "receiver$0");
        return receiver$0.subscribeOn(mainScheduler);
    }

    /**
     * ActionInvoker adapts the Function0, whose return value must not be null. The action runs and
     * completes on ioScheduler when subscribed.
     */
    public static final Completable runInBackgroundCompletable(Function0<Unit> runnable) {
        Intrinsics.checkParameterIsNotNull(runnable, "runnable");
        Completable fromAction = Completable.fromAction((Action) new ActionInvoker(runnable));
        Intrinsics.checkExpressionValueIsNotNull(fromAction, "Completable.fromAction(runnable)");
        Completable observed = observeInBackground(fromAction);
        Intrinsics.checkExpressionValueIsNotNull(observed, "Completable.fromAction(r\u2026le).observeInBackground()");
        Completable subscribed = subscribeInBackground(observed);
        Intrinsics.checkExpressionValueIsNotNull(subscribed, "Completable.fromAction(r\u2026).subscribeInBackground()");
        return subscribed;
    }

    /**
     * Wraps the Runnable as a Function0 so both overloads share one main-thread decision in the
     * Function0 runCompletable.
     */
    public static final Completable runCompletable(final Runnable runnable) {
        Intrinsics.checkParameterIsNotNull(runnable, "runnable");
        final class CompletableTask extends Lambda implements Function0 {
            CompletableTask() {
                super(0);
            }

            @Override
            public Object invoke() {
                runnable.run();
                return Unit.INSTANCE;
            }
        }
        return runCompletable((Function0) new CompletableTask());
    }

    /**
     * The Single's work starts on the main thread when it is subscribed.
     */
    public static final <T> Single<T> subscribeInMain(Single<T> receiver$0) {
        Intrinsics.checkParameterIsNotNull(receiver$0, "receiver$0");
        return receiver$0.subscribeOn(mainScheduler);
    }

    /**
     * Same inline-or-post choice as the Runnable overload, for Kotlin functions.
     */
    public static final void runOnMainThread(final Function0<Unit> getter) {
        Intrinsics.checkParameterIsNotNull(getter, "getter");
        if (isMainThread()) {
            getter.invoke();
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public final void run() {
                    getter.invoke();
                }
            });
        }
    }

    /**
     * Like singleInBackground, but the inner Single is built on the main thread after EMPTY is
     * delivered there.
     */
    public static final <T> Single<T> singleInMain(final Function0<? extends Single<T>> runnable) {
        Intrinsics.checkParameterIsNotNull(runnable, "runnable");
        Single just = Single.just(EMPTY);
        Intrinsics.checkExpressionValueIsNotNull(just, "Single.just<Any>(EMPTY)");
        Single single = observeInMain(just).flatMap(new Function<Object, Single>() {
            @Override
            public final Single apply(Object ignored) {
                Intrinsics.checkParameterIsNotNull(ignored, "<anonymous parameter 0>");
                return (Single) runnable.invoke();
            }
        });
        Intrinsics.checkExpressionValueIsNotNull(single, "Single.just<Any>(EMPTY).\u2026atMap { _ -> runnable() }");
        return single;
    }

    /**
     * The behavior depends on the calling thread. On the main thread, runnable runs immediately
     * inside this call and its value is wrapped, so an exception from it is thrown to the caller.
     * Off the main thread, nothing runs until subscription, and then it runs and delivers on the
     * main thread.
     */
    public static final <T> Single<T> runSingle(Function0<? extends T> runnable) {
        Intrinsics.checkParameterIsNotNull(runnable, "runnable");
        Single single;
        String expression;
        if (isMainThread()) {
            // Eager: the value is computed once here, and every subscriber of the returned Single
            // gets that same value.
            single = Single.just(runnable.invoke());
            expression = "Single.just(runnable())";
        } else {
            Single fromCallable = Single.fromCallable((Callable) new FunctionCallable(runnable));
            Intrinsics.checkExpressionValueIsNotNull(fromCallable, "Single.fromCallable(runnable)");
            Single observed = observeInMain(fromCallable);
            Intrinsics.checkExpressionValueIsNotNull(observed, "Single.fromCallable(runnable).observeInMain()");
            single = subscribeInMain(observed);
            expression = "Single.fromCallable(runn\u2026nMain().subscribeInMain()";
        }
        // The expression string is only the text used in the IllegalStateException if single is
        // null.
        Intrinsics.checkExpressionValueIsNotNull(single, expression);
        return single;
    }

    /**
     * Mirrors runSingle. On the main thread the function runs now, and an already-completed
     * Completable is returned. Elsewhere a lazy Completable runs it on the main thread when
     * subscribed.
     */
    public static final Completable runCompletable(Function0<Unit> runnable) {
        Intrinsics.checkParameterIsNotNull(runnable, "runnable");
        Completable completable;
        String expression;
        if (isMainThread()) {
            // Runs before the Completable exists, so an exception here reaches the caller directly
            // rather than an onError handler.
            runnable.invoke();
            completable = Completable.complete();
            expression = "Completable.complete()";
        } else {
            Completable fromAction = Completable.fromAction((Action) new ActionInvoker(runnable));
            Intrinsics.checkExpressionValueIsNotNull(fromAction, "Completable.fromAction(runnable)");
            Completable observed = observeInMain(fromAction);
            Intrinsics.checkExpressionValueIsNotNull(observed, "Completable.fromAction(runnable).observeInMain()");
            completable = subscribeInMain(observed);
            expression = "Completable.fromAction(r\u2026nMain().subscribeInMain()";
        }
        Intrinsics.checkExpressionValueIsNotNull(completable, expression);
        return completable;
    }
}

/*
 * Base class for Context-bound helpers that owns the lifetime of their RxJava subscriptions and
 * provides a background scheduler and a lazily fetched SensorManager. The subscribe and
 * subscribeJava overloads pass their source through a wrap hook and RxUtils.subscribeLogged, then
 * record the result with addDisposable in both a CompositeDisposable and a set. The set lets a
 * background pass purge entries that are already disposed. dispose releases the logger and
 * disposes the composite, ending every recorded subscription. Any subscription added to the
 * disposed composite afterwards is disposed at once.
 */
package com.fenvolia.taskerm.helper;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;

import com.fenvolia.taskerm.rx.RxUtils;
import com.fenvolia.taskerm.util.LazyFactory;
import com.fenvolia.taskerm.util.LazyMessageHandler;
import com.fenvolia.taskerm.util.LazyNamedHandler;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.Scheduler;
import io.reactivex.Single;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KProperty;

import net.ixletro.android.taskerm.SystemServices;
import net.ixletro.android.taskerm.TaskerLog;
import net.ixletro.android.taskerm.EditConstants;

public class BaseHelper {
    /**
     * Created on first use by DisposablesFactory and disposed as a whole by dispose.
     */
    private final Lazy disposables =  LazyKt.lazy(DisposablesFactory.INSTANCE);
    /**
     * Mirrors the composite so the cleanup pass can iterate it and find entries that are already
     * disposed.
     */
    private final Lazy disposablesSet = LazyKt.lazy(DisposablesSetFactory.INSTANCE);
    /**
     * RxUtils.ioScheduler; createSingle, toCompletable, subscribeRunnable, subscribeGetter and the
     * cleanup pass all run on it.
     */
    private final Scheduler backgroundScheduler = RxUtils.ioScheduler;
    /**
     * Becomes true when a cleanup pass is queued and false when that pass ends, which keeps
     * further adds from queuing another pass in the meantime.
     */
    private boolean cleanupScheduled = false;
    /**
     * Fetched through SystemServices with tag "HB" on the first getSensorManager call;
     * registerSensor and unregisterSensor both accept a null manager.
     */
    private final Lazy sensorManager = LazyKt.lazy(new Function0<SensorManager>() {
        @Override
        public SensorManager invoke() {
            return createManager();
        }

        private final SensorManager createManager() {
            return SystemServices.getSensorManager(getContext(), "HB");
        }
    });

    /**
     * Its handler is the one passed to registerListener, so sensor callbacks are delivered on that
     * handler's thread.
     */
    private final LazyNamedHandler sensorLogger = LazyFactory.namedHandler("Sensors");
    private final Context context;

    public final Context getContext() {
        return context;
    }
    /**
     * Returns Unit.INSTANCE after unregistering, or null when there is no manager, so the result
     * shows whether anything was done.
     */
    public final Unit unregisterSensor(SensorManager sensor, SensorEventListener listener) {
        if (sensor != null) {
            sensor.unregisterListener(listener);
            return Unit.INSTANCE;
        }
        return null;
    }

    public LazyNamedHandler getLogger() {
        return this.sensorLogger;
    }

    /**
     * Empty hook for subclasses.
     */
    public void onCreate() {

    }

    /**
     * Returns false when there is no manager; otherwise it returns the platform's registration
     * result, with events delivered through getLogger's handler.
     */
    public final boolean registerSensor(SensorManager sensorManager, SensorEventListener listener, Sensor sensor, int precision) {
        if (sensorManager != null) {
            return sensorManager.registerListener(listener,sensor, precision, getLogger().getHandler());
        }
        return false;
    }

    private CompositeDisposable getDisposables() {
        return (CompositeDisposable) disposables.getValue();
    }

    public Scheduler getBackgroundScheduler() {
        return backgroundScheduler;
    }

    public final SensorManager getSensorManager() {
        return (SensorManager) this.sensorManager.getValue();
    }

    public BaseHelper(Context context) {
        this.context = context;
    }

    /**
     * The wrap hooks return their argument unchanged here. The subscribe and subscribeJava
     * overloads pass their source through the matching hook, so a subclass override affects all of
     * them, but subscribeRunnable and subscribeGetter bypass the hooks.
     */
    public <T> Observable<T> wrapObservable(Observable<T> observable){
        return observable;
    }

    public Completable wrapCompletable(Completable completable){
        return completable;
    }

    public <T> Single<T> wrapSingle(Single<T> single){
        return single;
    }

    protected final void addDisposable(Disposable disposable) {
        getDisposables().add(disposable);
        getDisposablesSet().add(disposable);
        // Once too many disposables pile up, purge the already disposed ones in the background
        if (getDisposablesSet().size() > 300 && !cleanupScheduled) {
            cleanupScheduled = true;
            RxUtils.runOnScheduler(getBackgroundScheduler(), new Function0<Unit>() {
                @Override
                public Unit invoke() {
                    cleanup();
                    return Unit.INSTANCE;
                }

                private void cleanup() {
                    Set<Disposable> disposablesSet = BaseHelper.access$getDisposablesSet$p(BaseHelper.this);
                    // Disposed entries are gathered into a separate list first, so the set is not
                    // modified while it is being iterated.
                    List<Disposable> disposables = new ArrayList<>();
                    for (Disposable it : disposablesSet) {
                        if (it.isDisposed()) {
                            disposables.add(it);
                        }
                    }
                    TaskerLog.logInfo("HB", "Disposing " + disposables.size() + "; Sizes: " + BaseHelper.access$getDisposables$p(BaseHelper.this).size() + "-" + BaseHelper.access$getDisposablesSet$p(BaseHelper.this).size());
                    for (Object d :
                            disposables) {
                        Disposable disposable = (Disposable) d;
                        // CompositeDisposable.delete removes the entry without disposing it again.
                        BaseHelper.access$getDisposables$p(BaseHelper.this).delete(disposable);
                        BaseHelper.access$getDisposablesSet$p(BaseHelper.this).remove(d);
                    }
                    // The flag is cleared only after both removals are done, so a new pass cannot
                    // be queued while this one is still running.
                    BaseHelper.access$setCleanupScheduled$p(BaseHelper.this,false);
                }
            });
        }
    }

    /**
     * Returns the Completable from RxUtils.runOnHandler without subscribing to it or tracking it.
     */
    public final Completable scheduleRunnable(LazyMessageHandler<?> scheduler, Runnable runnable) {
        return RxUtils.runOnHandler(scheduler, runnable);
    }

    /**
     * The sensor logger is released and the composite is disposed; the mirror set is not cleared.
     */
    public void dispose(){
        getLogger().release();
        getDisposables().dispose();
    }

    public final void subscribe(Completable completable) {
        // Mask 2 makes the completion callback null.
        subscribe$default(this, completable, null, 2, null);
    }

    public final void subscribeJava(Completable completable) {
        subscribeJava$default(this, completable, null, 2, null);
    }

    public final <T> void subscribeJava(Single<T> single) {
        subscribe$default(this, single, null, 2, null);
    }

    /**
     * Bit 2 of mask replaces the callback with null. A non-null last argument throws
     * UnsupportedOperationException, and every caller shown here passes null.
     */
    public static void subscribe$default(BaseHelper baseHelper, Completable completable, Function0 onFinished, int mask, Object obj) {
        if (obj != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: subscribe");
        }
        if ((mask & 2) != 0) {
            onFinished = null;
        }
        baseHelper.subscribe(completable, onFinished);
    }

    public static void subscribeJava$default(BaseHelper baseHelper, Completable completable, Runnable runnable, int mask, Object obj) {
        if (obj != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: subscribeJava");
        }
        if ((mask & 2) != 0) {
            runnable = null;
        }
        baseHelper.subscribeJava(completable, runnable);
    }

    public final void subscribe(Completable completable, Function0<Unit> onFinished) {
        // The completion callback may be null, as it is when reached through subscribe$default.
        addDisposable(RxUtils.subscribeLogged(wrapCompletable(completable), context, onFinished));
    }

    public final void runNow(Runnable runnable) {
        // Blocks the calling thread until the runnable finishes; blockingAwait rethrows any error
        // it raises.
        RxUtils.runCompletable(runnable).blockingAwait();
    }

    public final void runOnMainThread(Runnable runnable) {
        RxUtils.runOnMainThread(runnable);
    }

    public final void subscribeJava(Completable completable, Runnable onFinished) {
        addDisposable(RxUtils.subscribeLogged(wrapCompletable(completable), getContext(), onFinished));
    }


    public final <T> void subscribe(Observable<T> observable, Consumer<T> onNext) {
        addDisposable(RxUtils.subscribeLogged(wrapObservable(observable), context, onNext));
    }

    public static void subscribe$default(BaseHelper baseHelper, Observable observable, Consumer onNext, int mask, Object obj) {
        if (obj != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: subscribe");
        }
        if ((mask & 2) != 0) {
            onNext = null;
        }
        baseHelper.subscribe(observable, onNext);
    }

    public final <T> void subscribe(Single<T> single, Consumer<T> onNext) {
        addDisposable(RxUtils.subscribeLogged(wrapSingle(single), context, onNext));
    }

    public final <T> void subscribe(Single<T> single, Function1<? super T, Unit> onNext) {
        addDisposable(RxUtils.subscribeLogged(wrapSingle(single), context, onNext));
    }

    public static void subscribe$default(BaseHelper baseHelper, Single single, Consumer onNext, int mask, Object obj) {
        if (obj != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: subscribe");
        }
        if ((mask & 2) != 0) {
            onNext = null;
        }
        baseHelper.subscribe(single, onNext);
    }

    /**
     * Returns the Single from RxUtils.runOnSingle on the background scheduler without subscribing
     * to it or tracking it.
     */
    public final <T> Single<T> createSingle(Function0<? extends Single<T>> runnable) {
        return RxUtils.runOnSingle(getBackgroundScheduler(), runnable);
    }

    public final void subscribeOnBackground(Runnable runnable) {
        // Runs the runnable on the background scheduler and goes through the wrap hook, logging
        // and tracking path with no completion callback.
        subscribe$default(this, toCompletable(runnable), null, 2, null);
    }

    public final Completable toCompletable(Runnable runnable) {
        return RxUtils.runCompletableOn(getBackgroundScheduler(), runnable);
    }

    public final void subscribeRunnable(Runnable runnable) {
        // Records the disposable directly, without passing through a wrap hook or subscribeLogged.
        addDisposable(RxUtils.runOn(getBackgroundScheduler(), runnable));
    }

    public final void subscribeGetter(Function0<Unit> getter) {
        addDisposable(RxUtils.runOnScheduler(getBackgroundScheduler(), getter));
    }


    public final void setVariable(String name, String value, Bundle localVars, String tag) {
        // Delegates to EditConstants.setVariable with this helper's Context.
        EditConstants.setVariable(getContext(), name, value, true, localVars, tag);
    }

    /**
     * Static accessors through which the anonymous cleanup callback reaches the private flag and
     * collections.
     */
    public static final void access$setCleanupScheduled$p(BaseHelper $this, boolean value) {
        $this.cleanupScheduled = value;
    }

    public static final CompositeDisposable access$getDisposables$p(BaseHelper $this) {
        return $this.getDisposables();
    }

    public static final Set access$getDisposablesSet$p(BaseHelper $this) {
        return $this.getDisposablesSet();
    }

    private final Set<Disposable> getDisposablesSet() {
        return (Set<Disposable>) this.disposablesSet.getValue();
    }

    /**
     * Property descriptors for the three lazy fields, each with the signature of its getter.
     */
    static final KProperty[] propertyDelegates = {Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(BaseHelper.class), "disposables", "getDisposables()Lio/reactivex/disposables/CompositeDisposable;")), Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(BaseHelper.class), "disposablesSet", "getDisposablesSet()Ljava/util/Set;")), Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(BaseHelper.class), "sensorManager", "getSensorManager()Landroid/hardware/SensorManager;"))};
}

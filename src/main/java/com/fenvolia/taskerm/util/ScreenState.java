/*
 * Takes a one-time snapshot of device state when constructed: whether the first display is on,
 * whether the keyguard is unlocked or secure, and whether the device is locked. System services
 * come from lazy delegates, which the constructor reads through private getters. The companion's
 * getStateWhen polls fresh snapshots until a condition holds. It shares one BooleanRef with
 * ScreenStateWaiter and the two flag actions, so that disposal ends the loop. awaitScreenOff
 * builds on it to wait for the screen to go off, with a timeout.
 */
package com.fenvolia.taskerm.util;

import android.annotation.TargetApi;
import android.app.KeyguardManager;
import android.content.Context;
import android.hardware.display.DisplayManager;
import android.os.Build;
import android.os.PowerManager;
import android.view.Display;

import java.util.concurrent.TimeUnit;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Ref;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KProperty;

import io.reactivex.Completable;
import io.reactivex.Single;
import com.fenvolia.taskerm.rx.RxUtils;

@TargetApi(Build.VERSION_CODES.LOLLIPOP_MR1)
public final class ScreenState {
    public static final Companion Companion = new Companion(null);
    static final KProperty[] delegatedProperties = {Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(ScreenState.class), "powerManager", "getPowerManager()Landroid/os/PowerManager;")), Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(ScreenState.class), "keyguardManager", "getKeyguardManager()Landroid/app/KeyguardManager;")), Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(ScreenState.class), "displayManager", "getDisplayManager()Landroid/hardware/display/DisplayManager;"))};
    private final Context context;
    /**
     * Field initializers run before the constructor body, so these delegates already exist when
     * the constructor reads the display and keyguard managers. Each service is looked up at most
     * once per ScreenState.
     */
    private final Lazy displayManager$delegate = LazyKt.lazy(new DisplayManagerProvider(this));
    /**
     * The four state flags are final and set only in the constructor, so a snapshot never changes.
     * Polling gets new values by building a new ScreenState.
     */
    private final boolean keyguardSecure;
    private final Lazy keyguardManager$delegate = LazyKt.lazy(new KeyguardManagerProvider(this));
    private final boolean screenOn;
    private final Lazy powerManager$delegate = LazyKt.lazy(new PowerManagerProvider(this));
    private final boolean keyguardUnlocked;
    private final boolean deviceLocked;

    static final class DisplayManagerProvider extends Lambda<DisplayManager> implements Function0<DisplayManager> {
        final ScreenState this$0;

        DisplayManagerProvider(ScreenState screenState) {
            super(0);
            this.this$0 = screenState;
        }

        public final DisplayManager getDisplayManager() {
            // getSystemService returns null when the service is unavailable. The constructor then
            // treats the screen as not on.
            return (DisplayManager) this.this$0.getContext().getSystemService("display");
        }

        @Override
        public DisplayManager invoke() {
            return getDisplayManager();
        }
    }

    static final class KeyguardManagerProvider extends Lambda<KeyguardManager> implements Function0<KeyguardManager> {
        final ScreenState this$0;

        KeyguardManagerProvider(ScreenState screenState) {
            super(0);
            this.this$0 = screenState;
        }

        public final KeyguardManager getKeyguardManager() {
            // A null result here makes every checkKeyguard call return false.
            return (KeyguardManager) this.this$0.getContext().getSystemService("keyguard");
        }

        @Override
        public KeyguardManager invoke() {
            return getKeyguardManager();
        }
    }

    static final class PowerManagerProvider extends Lambda<PowerManager> implements Function0<PowerManager> {
        final ScreenState this$0;

        PowerManagerProvider(ScreenState screenState) {
            super(0);
            this.this$0 = screenState;
        }

        public final PowerManager getPowerManager() {
            return (PowerManager) this.this$0.getContext().getSystemService("power");
        }

        @Override
        public PowerManager invoke() {
            return getPowerManager();
        }
    }

    public ScreenState(Context context) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        this.context = context;
        boolean z;
        // Any exception while reading the displays leaves screenOn false. That includes an empty
        // display array, where index 0 is out of range.
        try {
            DisplayManager displayManager2 = getDisplayManager();
            Display[] displays = displayManager2 != null ? displayManager2.getDisplays() : null;
            Display display = displays != null ? displays[0] : null;
            // Only the first display counts, and only its state 2 (Display.STATE_ON) sets true;
            // every other state gives false.
            z = display != null && display.getState() == 2;
        } catch (Exception e) {
            z = false;
        }
        this.screenOn = z;
        // Both checks go through checkKeyguard and reuse the same cached KeyguardManager.
        this.keyguardUnlocked = checkKeyguard(IsKeyguardUnlockedPredicate.INSTANCE);
        this.keyguardSecure = checkKeyguard(IsKeyguardSecurePredicate.INSTANCE);
        // The device-locked query runs only when isPie() is true. Otherwise deviceLocked stays
        // false whatever the real lock state is.
        if (AndroidVersion.versionChecks.isPie()) {
            z = checkKeyguard(IsDeviceLockedPredicate.INSTANCE);
        } else {
            z = false;
        }
        this.deviceLocked = z;
    }

    public final Context getContext() {
        return this.context;
    }

    public final boolean isScreenOn() {
        return this.screenOn;
    }

    public final boolean isKeyguardUnlocked() {
        return this.keyguardUnlocked;
    }

    private final KeyguardManager getKeyguardManager() {
        return (KeyguardManager) this.keyguardManager$delegate.getValue();
    }

    private final DisplayManager getDisplayManager() {
        return (DisplayManager) this.displayManager$delegate.getValue();
    }

    /**
     * Returns the predicate's answer. It returns false when the KeyguardManager is null or the
     * predicate returns null, so callers cannot tell a false answer from a missing service.
     */
    private final boolean checkKeyguard(Function1<? super KeyguardManager, Boolean> function1) {
        KeyguardManager keyguardManager = getKeyguardManager();
        if (keyguardManager != null) {
            Boolean bool = function1.invoke(keyguardManager);
            if (bool != null) {
                return bool.booleanValue();
            }
        }
        return false;
    }

    public static final class Companion {
        private Companion() {
        }

        /**
         * Emits the first snapshot that satisfies the condition, sleeping j milliseconds between
         * snapshots. The BooleanRef starts false and is shared by the waiter and both actions.
         * Disposing the Single sets the flag, so the loop exits at its next check and throws;
         * termination sets it too.
         */
        public final Single<ScreenState> getStateWhen(Context context, long j, Function1<? super ScreenState, Boolean> function1) {
            Intrinsics.checkParameterIsNotNull(context, "context");
            Intrinsics.checkParameterIsNotNull(function1, "condition");
            Ref.BooleanRef booleanRef = new Ref.BooleanRef();
            booleanRef.element = false;
            Single<ScreenState> doOnTerminate = RxUtils.fromCallableInBackground(new ScreenStateWaiter(booleanRef, context, function1, j)).doOnDispose(new CancelWaitAction(booleanRef)).doOnTerminate(new MarkWaitDoneAction(booleanRef));
            Intrinsics.checkExpressionValueIsNotNull(doOnTerminate, "getResultInBackground {\n\u2026lled = true\n            }");
            return doOnTerminate;
        }

        public /* synthetic */ Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        public final Completable awaitScreenOff(Context context) {
            Intrinsics.checkParameterIsNotNull(context, "context");
            // Polls every 100 ms for a screen-off snapshot. If none comes within 15 seconds, the
            // timeout errors the Completable and disposes the upstream, which sets the flag and
            // stops the loop. toCompletable drops the snapshot itself.
            Completable completable = ScreenState.Companion.getStateWhen(context, 100, ScreenOffPredicate.INSTANCE).timeout(15, TimeUnit.SECONDS).toCompletable();
            Intrinsics.checkExpressionValueIsNotNull(completable, "ScreenState.getWhen(cont….SECONDS).toCompletable()");
            return completable;
        }
    }
}

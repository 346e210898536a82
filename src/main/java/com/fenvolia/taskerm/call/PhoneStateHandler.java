/*
 * Turns phone-state broadcasts into an RxJava stream. onPhoneStateEvent parses the broadcast
 * extras into a PhoneState, and publish pushes it into one lazily created PublishSubject, which
 * observePhoneState then shapes. In that stream, states that are not ringing pass straight
 * through, ringing states with a number set a shared flag, and number-less ringing states are
 * debounced and dropped if the flag is set; the merged result is throttled per state string. The
 * caller's subscribe function receives a copy delayed by three seconds that clears the flag, and
 * the undelayed stream is returned.
 */
package com.fenvolia.taskerm.call;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Predicate;
import io.reactivex.subjects.PublishSubject;

import android.content.Context;
import android.os.Bundle;
import android.telephony.TelephonyManager;

import com.fenvolia.taskerm.rx.RxUtils;
import com.fenvolia.taskerm.util.StringUtil;

import java.util.concurrent.TimeUnit;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Ref;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KProperty;

import net.ixletro.android.taskerm.TaskerLog;

public final class PhoneStateHandler {
    // Property reference for the lazily created publisher
    static final KProperty[] delegatedProperties = {(KProperty) Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(PhoneStateHandler.class), "phoneStatePublisher",
            "getPhoneStatePublisher()Lio/reactivex/subjects/PublishSubject;"))};

    /**
     * Every call to observePhoneState and publish goes through this single subject. Because a
     * PublishSubject keeps no history, only states published after a subscription reach it.
     */
    private final Lazy publisher = LazyKt.lazy((Function0) PhoneStateSubjectFactory.INSTANCE);

    // Ringing states without a number are only let through if no ringing state with a number arrived within a second
    public final Observable<PhoneStateHandler.PhoneState> observePhoneState(Context context, Function1<? super Observable<?>, Unit> subscribe) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(subscribe, "subscribe");
        // Local to one call and shared by GotNumberSetter, NoNumberResultFilter and
        // GotNumberResetter, so each observePhoneState call keeps its own flag.
        Ref.BooleanRef gotNumber = new Ref.BooleanRef();
        gotNumber.element = false;
        // The subject multicasts, so every branch built here receives every published state
        // through its own subscription.
        Observable nonRinging = this.getPhoneStatePublisher().filter((Predicate)NotRingingFilter.INSTANCE);
        Observable ringing = this.getPhoneStatePublisher().filter((Predicate)RingingFilter.INSTANCE);
        Observable ringingWithNumber = ringing.filter((Predicate)HasNumberFilter.INSTANCE).doOnNext((Consumer)(new GotNumberSetter(gotNumber)));
        // The debounce releases a number-less ring only after one second with no further
        // number-less ring. Example: a number-less ring at 0 s and a ring with a number at 0.3 s;
        // the flag is set at 0.3 s, the debounce fires at 1.0 s, and only the numbered ring gets
        // through.
        Observable ringingNoNumber = ringing.filter((Predicate)NoNumberFilter.INSTANCE).debounce(1L, TimeUnit.SECONDS).filter((Predicate)(new NoNumberResultFilter(gotNumber)));
        Observable merge = Observable.merge((ObservableSource)nonRinging, (ObservableSource)ringingWithNumber, (ObservableSource)ringingNoNumber);
        Intrinsics.checkNotNullExpressionValue(merge, "Observable.merge(nonRing\u2026hNumber, ringingNoNumber)");
        // States are throttled over three seconds in groups keyed by PhoneStateExtractor. Errors
        // are reported through PhoneStateErrorHandler.
        merge = RxUtils.throttleByGroup(merge, 3, TimeUnit.SECONDS, (Function1)PhoneStateExtractor.INSTANCE).doOnError((Consumer)(new PhoneStateErrorHandler(context)));
        // The reset runs three seconds after a ringing state leaves the throttle, so the flag
        // stays set long enough to judge the one-second debounce of the same ring. Continuing the
        // example above, the reset happens at 3.3 s. The flag is reset only if the subscribe
        // callback actually subscribes to this stream.
        Observable delayedAndReleased = merge.delay(3L, TimeUnit.SECONDS).doOnNext((Consumer)(new GotNumberResetter(gotNumber)));
        Intrinsics.checkNotNullExpressionValue(delayedAndReleased, "merge.delay(3, TimeUnit.\u2026)\n            }\n        }");
        ((Function1) subscribe).invoke(delayedAndReleased);
        Intrinsics.checkNotNullExpressionValue(merge, "merge");
        // The caller receives the undelayed stream. Subscribing to it and to the delayed copy runs
        // separate chains of filters, debounce and throttle, and all of them share the one flag.
        return merge;
    }

    /**
     * Emits synchronously to the observers the subject has at that moment; if it has none, the
     * state is lost.
     */
    public final void publish(PhoneStateHandler.PhoneState phoneState) {
        Intrinsics.checkNotNullParameter(phoneState, "phoneState");
        getPhoneStatePublisher().onNext(phoneState);
    }

    /**
     * Returns true only when the action is the phone-state broadcast, the extras are present and a
     * PhoneState could be built from them, in which case it has been published. A null bundle, any
     * other action or a parse failure gives false.
     */
    public final boolean onPhoneStateEvent(String eventAction, Bundle bundle) {
        Intrinsics.checkNotNullParameter(eventAction, "eventAction");
        if (bundle == null) {
            return false;
        }
        boolean returnVal;
        if (!Intrinsics.areEqual((Object) eventAction, (Object) "android.intent.action.PHONE_STATE")) {
            returnVal = false;
        } else {
            PhoneStateHandler.PhoneState phoneState;
            try {
                phoneState = new PhoneStateHandler.PhoneState(bundle);
            } catch (Exception exception) {
                Exception e1 = exception;
                // A missing state extra makes the PhoneState constructor throw. The exception is
                // logged here and turned into a false result instead of being propagated.
                TaskerLog.logThrowableError("M", "Error getting phone state: " + e1.getMessage(), (Throwable)e1);
                phoneState = null;
            }

            if (phoneState != null) {
                this.publish(phoneState);
                return true;
            }
            return false;
        }
        return returnVal;
    }

    /**
     * The first call creates the subject through PhoneStateSubjectFactory, and later calls return
     * that same subject.
     */
    private PublishSubject<PhoneStateHandler.PhoneState> getPhoneStatePublisher() {
        Lazy lazy1 = this.publisher;

        return (PublishSubject<PhoneStateHandler.PhoneState>)lazy1.getValue();
    }

    /**
     * Immutable pair of the broadcast's state string, which is never null, and its incoming
     * number, which may be null.
     */
    public static final class PhoneState {
        private final String state;
        private final String incomingNumber;

        public final boolean hasIncomingNumber() {
            return StringUtil.hasValue(this.incomingNumber);
        }

        /**
         * Only the three exact TelephonyManager state strings map to codes. Any other string
         * returns null, so callers must handle a missing code.
         */
        public final Integer getStateCode() {
            String currentState = state;
            Integer code;
            if (Intrinsics.areEqual((Object) currentState, (Object) TelephonyManager.EXTRA_STATE_OFFHOOK)) {
                code = 2;
            } else if (Intrinsics.areEqual((Object) currentState, (Object) TelephonyManager.EXTRA_STATE_IDLE)) {
                code = 4;
            } else {
                if (!Intrinsics.areEqual((Object) currentState, (Object) TelephonyManager.EXTRA_STATE_RINGING)) {
                    return null;
                }

                code = 6;
            }

            return code;
        }

        public final boolean isRinging() {
            return Intrinsics.areEqual((Object) this.state, (Object) TelephonyManager.EXTRA_STATE_RINGING);
        }

        public final String getState() {
            return this.state;
        }

        public final String getIncomingNumber() {
            return this.incomingNumber;
        }

        public PhoneState(Bundle eventExtras) {
            // stateFrom runs as an argument of this(...), so a missing state throws before any
            // field is set. The number is read as is and may be null.
            this(stateFrom(eventExtras), eventExtras.getString("incoming_number"));
        }

        // Validates the extras and reads the required state before the other constructor runs
        private static String stateFrom(Bundle eventExtras) {
            Intrinsics.checkNotNullParameter(eventExtras, "eventExtras");
            String state = eventExtras.getString("state");
            if (state == null) {
                throw new RuntimeException("PhoneState must have state variable");
            } else {
                return state;
            }
        }

        /**
         * The state is checked for null, but the incoming number is stored without any check.
         */
        public PhoneState(String state, String incomingNumber) {
            Intrinsics.checkNotNullParameter(state, "state");
            this.state = state;
            this.incomingNumber = incomingNumber;
        }
    }
}

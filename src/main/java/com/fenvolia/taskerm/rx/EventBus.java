/*
 * Process-wide publish/subscribe bus. register scans a receiver for @Subscribe methods on a
 * background thread and stores one Registration per method in a shared list. post pushes events
 * into a PublishSubject. The static block observes that subject on the "EventBusRx" handler and
 * passes each event to EventDispatcher, which calls the matching methods.
 */
package com.fenvolia.taskerm.rx;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.subjects.PublishSubject;

import kotlin.LazyKt;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.Lazy;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KProperty;

import com.fenvolia.taskerm.util.AnnotatedMethod;
import com.fenvolia.taskerm.util.NamedMessageHandler;
import com.fenvolia.taskerm.util.ReflectionUtil;
import com.fenvolia.taskerm.util.ThreadedMessenger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public final class EventBus {
    static final KProperty[] properties = {(KProperty) Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(EventBus.class), "publisher", "getPublisher()Lio/reactivex/subjects/PublishSubject;"))};
    public static final EventBus instance = new EventBus();
    /**
     * The handler whose thread receives posted events; Background subscribers run on it.
     */
    private static final NamedMessageHandler tag = new NamedMessageHandler("EventBusRx");
    /**
     * The subject is created on the first getPublisher call, which the static block below makes
     * during class initialisation.
     */
    private static final Lazy publisherLazy = LazyKt.lazy((Function0) SubjectFactory.instance);
    /**
     * Shared with EventDispatcher. register and unregister also lock on the string from getTag
     * while changing the list.
     */
    private static final List<Registration> registrations = Collections.synchronizedList(new ArrayList<Registration>());

    static {
        // After an error, the stream goes on with a single ErrorEvent that EventDispatcher handles
        // like any posted event.
        RxUtils.observeInHandler((Observable) EventBus.instance.getPublisher(), (ThreadedMessenger) tag).onErrorResumeNext((Function) RegistrationErrorHandler.instance).subscribe((Consumer) EventDispatcher.instance);
    }

    private EventBus() {
    }

    /**
     * The work runs inside the function handed to RxUtils.runInBackgroundCompletable.
     */
    public static final Completable register(final Object receiver) {
        Intrinsics.checkNotNullParameter(receiver, "receiver");
        return RxUtils.runInBackgroundCompletable(new Function0() {
            public final void execute() {
                // Removing old registrations first means that registering the same object twice
                // still leaves one Registration per annotated method.
                unregister(receiver);
                List<AnnotatedMethod> subcriptions = ReflectionUtil.getAnnotatedMethods(receiver.getClass(), Subscribe.class);
                if (subcriptions.isEmpty()) {
                    // Thrown after the old registrations were removed, so the receiver ends with
                    // none.
                    throw new RuntimeException("EventBus receiver doesn't have a method with subscription");
                }
                List<Registration> newRegistrations = new ArrayList<>(CollectionsKt.collectionSizeOrDefault((Iterable) subcriptions, 10));
                for (AnnotatedMethod subcription : subcriptions) {
                    if (subcription.getMethod().getParameterTypes().length != 1) {
                        // A bad method stops the whole registration, because nothing is added
                        // until every method has passed. The single parameter is the event type
                        // that EventDispatcher matches on.
                        throw new RuntimeException("EventBus registered method must have only 1 parameter");
                    }
                    newRegistrations.add(new Registration(receiver, subcription.getMethod(), (Subscribe) subcription.getAnnotation()));
                }
                // Locks on the interned literal "EBRX", the same lock that unregister takes.
                synchronized (EventBus.instance.getTag()) {
                    registrations.addAll(newRegistrations);
                }
            }

            @Override
            public Object invoke() {
                execute();
                return Unit.INSTANCE;
            }
        });
    }

    public static final String getTag(EventBus eventBus) {
        return eventBus.getTag();
    }

    private final String getTag() {
        return "EBRX";
    }

    public static final List<Registration> getRegistrations(EventBus eventBus) {
        // Returns the live shared list, not a copy; the argument is not used.
        return registrations;
    }

    public static final void unregister(Object receiver) {
        Intrinsics.checkNotNullParameter(receiver, "receiver");
        synchronized (EventBus.instance.getTag()) {
            Iterator iter = registrations.iterator();
            while (iter.hasNext()) {
                // Matches by identity, so an equal but distinct object keeps its registrations.
                if (((Registration) iter.next()).getReceiver() == receiver) {
                    iter.remove();
                }
            }
            Unit unit = Unit.INSTANCE;
        }
    }

    public static final void post(Object event) {
        Intrinsics.checkNotNullParameter(event, "event");
        // With no observer on the subject, the event is dropped without notice.
        if (!instance.getPublisher().hasObservers()) {
            return;
        }
        // Delivery is asynchronous: subscribers run later on the handler thread or on the main
        // thread, not inside post.
        instance.getPublisher().onNext(event);
    }

    /**
     * The Lazy yields the same subject on every call after the first.
     */
    public final PublishSubject<Object> getPublisher() {
        return (PublishSubject) publisherLazy.getValue();
    }
}

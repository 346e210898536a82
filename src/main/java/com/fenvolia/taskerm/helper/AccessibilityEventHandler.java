/*
 * Turns window events from the accessibility service into broadcasts. Events pushed into a lazily
 * created PublishSubject are debounced per event type over 300 ms and observed through the
 * "Accessibility" named handler. Each event is logged, and those of type TYPE_WINDOW_STATE_CHANGED
 * are sent as an ordered broadcast. The subscription is registered through addDisposable, so the
 * base dispose ends it, while this class's dispose also resets the lazy subject and releases its
 * handler.
 */
package com.fenvolia.taskerm.helper;

import android.content.Intent;
import android.view.accessibility.AccessibilityEvent;

import com.fenvolia.taskerm.rx.RxUtils;
import com.fenvolia.taskerm.util.LazyFactory;
import com.fenvolia.taskerm.util.LazyNamedHandler;
import com.fenvolia.taskerm.util.SynchronizedLazy;

import io.reactivex.functions.Consumer;
import io.reactivex.subjects.PublishSubject;

import java.util.concurrent.TimeUnit;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import net.ixletro.android.taskerm.MyAccessibilityService;

public final class AccessibilityEventHandler extends ServiceHelper<MyAccessibilityService> {

    /**
     * Handler for the event pipeline, kept apart from the base class's "Sensors" logger, which
     * getLogger still returns.
     */
    private final LazyNamedHandler logger = LazyFactory.namedHandler("Accessibility");

    public final LazyNamedHandler getAccessibilityHandler() {
        return logger;
    }
    /**
     * The factory runs only on first access, so the broadcast pipeline is subscribed when the
     * subject is first created rather than in the constructor.
     */
    private final SynchronizedLazy<PublishSubject<WindowSourceEvent>> events;

    public AccessibilityEventHandler(MyAccessibilityService service) {
        super(service, MyAccessibilityService.logTag);
        events = LazyFactory.lazy(new EventsSubjectFactory(service));
    }

    /**
     * A snapshot of one window event: its type, source package and class, collected strings and a
     * full-screen flag.
     */
    public static final class WindowSourceEvent {
        private int eventType;
        private CharSequence packageName;
        private CharSequence className;
        private String[] strings;
        private Boolean fullScreen;

        public WindowSourceEvent(int eventType, CharSequence packageName, CharSequence className, String[] strings, Boolean fullScreen) {
            this.eventType = eventType;
            this.packageName = packageName;
            this.className = className;
            this.strings = strings;
            this.fullScreen = fullScreen;
        }

        public final Intent buildIntent() {
            // Only window-state changes produce an intent; every other type returns null, so the
            // consumer logs it but broadcasts nothing.
            if (this.eventType != AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED) return null;
            Intent intent = new Intent("net.ixletro.android.tasker.NWINNY");
            intent.putExtra("strgns", this.strings);
            intent.putExtra("fscr", this.fullScreen);
            intent.putExtra("pkg", this.packageName);
            intent.putExtra("cls", this.className);
            return intent;
        }

        public final int getEventType() {
            return this.eventType;
        }

        public final CharSequence getPackageName() {
            return this.packageName;
        }

        public final CharSequence getClassName() {
            return this.className;
        }
    }

    @Override
    public void dispose() {
        // The lazy subject is reset, the accessibility handler is released, and then the base
        // dispose releases the sensor logger and disposes the tracked subscriptions.
        this.events.reset();
        this.logger.release();
        super.dispose();
    }
    private final class EventsSubjectFactory extends Lambda<PublishSubject<WindowSourceEvent>> implements Function0<PublishSubject<WindowSourceEvent>> {
        private final MyAccessibilityService service;

        EventsSubjectFactory(MyAccessibilityService service) {
            super(0);
            this.service = service;
        }

        @Override
        public final PublishSubject<WindowSourceEvent> invoke() {
            // The subject and its subscription are created together here, so each creation of the
            // lazy value sets up exactly one pipeline.
            PublishSubject<WindowSourceEvent> subject = PublishSubject.create();
            // Events are grouped by type and throttled before being broadcast
            addDisposable(RxUtils.observeInHandler(RxUtils.debounceByGroup(subject,300, TimeUnit.MILLISECONDS,EventTypeSelector.INSTANCE), getAccessibilityHandler()).subscribe(new Consumer<WindowSourceEvent>() {
                @Override
                public final void accept(WindowSourceEvent event) {
                    logDebug("winsource: " + event.getPackageName() + " / " + event.getClassName());
                    Intent intent = event.buildIntent();
                    // A null receiver permission means no permission is required to receive the
                    // broadcast.
                    if (intent != null) service.sendOrderedBroadcast(intent, null);
                }
            }));
            return subject;
        }
    };
}

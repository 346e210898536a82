/*
 * The grouping key for debounceByGroup in AccessibilityEventHandler: it maps each
 * WindowSourceEvent to its event type. invoke boxes the int result that selectEventType returns.
 */
package com.fenvolia.taskerm.helper;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

final class EventTypeSelector extends Lambda<Integer> implements Function1<AccessibilityEventHandler.WindowSourceEvent, Integer> {
    public static final EventTypeSelector INSTANCE = new EventTypeSelector();

    EventTypeSelector() {
        super(1);
    }

        public final int selectEventType(AccessibilityEventHandler.WindowSourceEvent it) {
        return it.getEventType();
    }

    @Override
    public Integer invoke(AccessibilityEventHandler.WindowSourceEvent it) {
        return selectEventType(it);
    }
}

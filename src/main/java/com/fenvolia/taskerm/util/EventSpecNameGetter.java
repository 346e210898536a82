/*
 * One-argument function that maps an event code to its name through EventSpecs.getEventNameByCode.
 * SpecType.Event holds the shared INSTANCE as its name getter.
 */
package com.fenvolia.taskerm.util;

import net.ixletro.android.taskerm.EventSpecs;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class EventSpecNameGetter extends Lambda implements Function1 {
    public static final EventSpecNameGetter INSTANCE = new EventSpecNameGetter();

    EventSpecNameGetter() {
        super(1);
    }

    public final String getName(int code) {
        String n = EventSpecs.getEventNameByCode(code);
        // If EventSpecs returns a null name, this throws instead of passing null on.
        Intrinsics.checkExpressionValueIsNotNull(n, "EventSpecs.getEventNameByCode(it)");
        return n;
    }

    @Override
    public Object invoke(Object p1) {
        // The argument is unboxed through Number, so a null argument throws.
        return getName(((Number)p1).intValue());
    }
}

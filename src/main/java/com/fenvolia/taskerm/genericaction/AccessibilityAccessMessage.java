package com.fenvolia.taskerm.genericaction;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

// Supplies the error message shown when the accessibility service is off
final class AccessibilityAccessMessage extends Lambda implements Function0 {

    /**
     * One shared instance is used, and invoke returns the same fixed text on every call.
     */
    public static final AccessibilityAccessMessage INSTANCE = new AccessibilityAccessMessage();

    AccessibilityAccessMessage() {
        super(0);
    }

    public final String getMessage() {
        return "need accessibility service enabled";
    }

    @Override
    public Object invoke() {
        return getMessage();
    }
}

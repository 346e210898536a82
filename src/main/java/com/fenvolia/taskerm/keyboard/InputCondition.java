package com.fenvolia.taskerm.keyboard;

import kotlin.jvm.internal.DefaultConstructorMarker;

public abstract class InputCondition {
    /**
     * Kotlin subclasses call this one; Java subclasses use the marker constructor, whose marker is
     * unused and null.
     */
    protected InputCondition() {
    }

    public abstract boolean matches(InputConnectionSender inputSender);

    public InputCondition(DefaultConstructorMarker marker) {
        this();
    }
}

package com.fenvolia.taskerm.keyboard;

import kotlin.jvm.internal.DefaultConstructorMarker;

public abstract class InputCondition {
    /**
     * Private, so subclasses must use the marker constructor. The marker is unused and null is
     * passed.
     */
    private InputCondition() {
    }

    public abstract boolean matches(InputConnectionSender inputSender);

    public InputCondition(DefaultConstructorMarker marker) {
        this();
    }
}

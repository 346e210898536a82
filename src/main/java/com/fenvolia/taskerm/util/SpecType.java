/*
 * Lists the three spec kinds and pairs each with the function that maps its integer codes to
 * display names. PermissionReasonBuilder switches on the constant and calls its getter.
 */
package com.fenvolia.taskerm.util;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public enum SpecType {
    Event(EventSpecNameGetter.INSTANCE),
    State(StateSpecNameGetter.INSTANCE),
    Action(ActionSpecNameGetter.INSTANCE);

    private final Function1<Integer, String> nameGetter;

    public final Function1<Integer, String> getNameGetter() {
        return this.nameGetter;
    }

    SpecType(Function1<? super Integer, String> getName) {
        Intrinsics.checkParameterIsNotNull(getName, "getName");
        // The cast only narrows the wildcard type; the getter instance is stored unchanged.
        this.nameGetter = (Function1<Integer, String>) getName;
    }
}

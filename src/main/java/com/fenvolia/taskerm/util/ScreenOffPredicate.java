/*
 * Condition that is true when a ScreenState reports the screen not on. awaitScreenOff passes it to
 * getStateWhen, so polling stops once the display is no longer on.
 */
package com.fenvolia.taskerm.util;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class ScreenOffPredicate extends Lambda<Boolean> implements Function1<ScreenState, Boolean> {
    public static final ScreenOffPredicate INSTANCE = new ScreenOffPredicate();

    ScreenOffPredicate() {
        super(1);
    }

    public final boolean isScreenOff(ScreenState screenState) {
        Intrinsics.checkParameterIsNotNull(screenState, "it");
        return !screenState.isScreenOn();
    }

    @Override
    public Boolean invoke(ScreenState screenState) {
        return isScreenOff(screenState);
    }
}

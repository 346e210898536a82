/*
 * Holds one export menu entry: display text, a required action and an optional second action, all
 * fixed once built. The main constructor rejects null text or action through Kotlin's null checks,
 * while the five-argument constructor lets generated default-argument calls leave secondAction
 * out.
 */
package com.fenvolia.taskerm.datashare.export;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

final class ExportMenuItem {
    private final Function0<Unit> action;
    private final Function0<Unit> secondAction;
    private final String text;

    public ExportMenuItem(String text, Function0<Unit> action, Function0<Unit> secondAction) {
        Intrinsics.checkNotNullParameter(text, "text");
        Intrinsics.checkNotNullParameter(action, "action");
        this.text = text;
        this.action = action;
        this.secondAction = secondAction;
    }

    public final String getText() {
        return this.text;
    }

    // Default-argument constructor: bit 4 of the mask leaves secondAction null.
    public ExportMenuItem(String text, Function0 action, Function0 secondAction, int mask, DefaultConstructorMarker marker) {
        // For example mask 5 gives 5 & 4 = 4, so secondAction becomes null whatever was passed;
        // mask 0 keeps the passed value.
        this(text, action, (mask & 4) != 0 ? (Function0) null : secondAction);
    }

    public final Function0<Unit> getAction() {
        return this.action;
    }

    public final Function0<Unit> getSecondAction() {
        return this.secondAction;
    }
}

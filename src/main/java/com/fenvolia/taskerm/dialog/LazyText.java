/*
 * Pairs a string resource id with a Function0 action. The text is looked up again on every call to
 * getText or toString rather than stored.
 */
package com.fenvolia.taskerm.dialog;

import android.content.Context;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

import com.fenvolia.taskerm.util.TaskerUtilKt;

public final class LazyText {
    private final Context context;
    private final int stringId;
    private final Function0<String> action;

    public LazyText(Context context, int stringId, Function0<String> action) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(action, "action");
        this.context = context;
        this.stringId = stringId;
        this.action = action;
    }

    public final String getText() {
        // Formats the resource with no arguments through the stored context each time it is
        // called.
        return TaskerUtilKt.getFormattedString(stringId, context, new Object[0]);
    }

    public final Function0<String> getAction() {
        return this.action;
    }

    @Override
    public String toString() {
        // Delegates to getText, so string concatenation and String.valueOf yield the resource
        // text.
        return this.getText();
    }
}

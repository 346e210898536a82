/*
 * Resolves a string resource once at construction through TaskerUtilKt.getFormattedString with no
 * format arguments and keeps the result as a TextValue.
 */
package com.fenvolia.taskerm.util;

import android.content.Context;

import kotlin.jvm.internal.Intrinsics;

public final class ResourceTextValue extends TextValue {
    public ResourceTextValue(Context context, int i) {
        super(TaskerUtilKt.getFormattedString(i, checkContext(context), new Object[0]), null);
    }

    // Checks the context before the text is looked up
    private static Context checkContext(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        return context;
    }
}

/*
 * Abstract holder of the context, the resource id and the cancelable flag that dialog argument
 * classes such as ChoiceDialogArgs extend.
 */
package com.fenvolia.taskerm.dialog;

import android.content.Context;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public abstract class DialogArgs {

    private final Context context;
    private final int resId;
    private final boolean cancelable;

    public DialogArgs(Context context, int resId, boolean cancelable) {
        // A null context is rejected with an exception before any field is set.
        Intrinsics.checkNotNullParameter(context, "context");
        this.context = context;
        this.resId = resId;
        this.cancelable = cancelable;
    }

    // bit 4 of defaults selects the default value (true) for cancelable
    public DialogArgs(Context context, int resId, boolean cancelable, int defaults, DefaultConstructorMarker marker) {
        // For example, mask 4 with cancelable false stores true, while mask 0 keeps the false that
        // was passed.
        this(context, resId, (defaults & 4) != 0 ? true : cancelable);
    }

    public final Context getContext() {
        return this.context;
    }

    public final int getResId() {
        return this.resId;
    }

    public final boolean isCancelable() {
        return this.cancelable;
    }
}

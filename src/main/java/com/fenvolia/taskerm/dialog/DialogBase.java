/*
 * Base class for dialog descriptions; it holds the non-null Activity they belong to, which
 * subclasses read through getActivity.
 */
package com.fenvolia.taskerm.dialog;

import android.app.Activity;

import kotlin.jvm.internal.Intrinsics;

public class DialogBase {
    private final Activity activity;

    public DialogBase(Activity activity) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        this.activity = activity;
    }

    public final Activity getActivity() {
        return this.activity;
    }
}

package com.fenvolia.taskerm.dialog;

import android.app.Activity;

import b.e.b.k;

/**
 * Base for dialogs that keep their owning Activity for their whole lifetime.
 */
public class DialogBase {
    private final Activity activity;

    public DialogBase(Activity activity) {
        k.b(activity, "activity");
        this.activity = activity;
    }

    public final Activity getActivity() {
        return this.activity;
    }
}

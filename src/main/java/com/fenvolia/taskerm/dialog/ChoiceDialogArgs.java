/*
 * Dialog arguments that add an int selection and a close-on-select flag to DialogArgs. Cancelable
 * is always true, because the base mask constructor is called with bit 4 set.
 */
package com.fenvolia.taskerm.dialog;

import android.content.Context;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class ChoiceDialogArgs extends DialogArgs {
    private final int selection;
    private final boolean closeOnSelect;

    public ChoiceDialogArgs(Context context, int resId, int selection) {
        // Mask 8 makes the next constructor replace the false argument with true, so this form
        // always has closeOnSelect true.
        this(context, resId, selection, false, 8, null);
    }

    public ChoiceDialogArgs(Context context, int resId, int selection, boolean closeOnSelect, int defaults, DefaultConstructorMarker marker) {
        // Bit 8 selects the default true for closeOnSelect, whatever value was passed.
        this(context, resId, selection, (defaults & 8) != 0 ? true : closeOnSelect);
    }

    public ChoiceDialogArgs(Context context,
                            int resId,
                            int selection,
                            boolean closeOnSelect) {
        // Mask 4 forces cancelable to true, so the false literal here has no effect.
        super(context, resId, false, 4, null);
        Intrinsics.checkNotNullParameter(context, "context");
        this.selection = selection;
        this.closeOnSelect = closeOnSelect;
    }

    public final int getSelection() {
        return this.selection;
    }

    public final boolean isCloseOnSelect() {
        return this.closeOnSelect;
    }
}

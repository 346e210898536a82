/*
 * Immutable bundle of what AsyncDialog.show needs: the Context whose preferences hold the
 * open-dialog flag, plus a title, a message, two button texts and an icon resource id.
 */
package com.fenvolia.taskerm.util;

import android.content.Context;

import kotlin.jvm.internal.Intrinsics;

public final class DialogArgs {
    private final Context context;
    private final String title;
    private final String message;
    private final String positiveButtonText;
    private final String negativeButtonText;
    private final int iconRes;

    /**
     * context, title and negativeButtonText must be non-null. message and positiveButtonText may
     * be null, and iconRes is stored as any int with no check.
     */
    public DialogArgs(Context context, String title, String message, String positiveButtonText, String negativeButtonText, int iconRes) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        Intrinsics.checkParameterIsNotNull(title, "title");
        Intrinsics.checkParameterIsNotNull(negativeButtonText, "negativeButtonText");
        
        this.context = context;
        this.title = title;
        this.message = message;
        this.positiveButtonText = positiveButtonText;
        this.negativeButtonText = negativeButtonText;
        this.iconRes = iconRes;
    }

    public final Context getContext() {
        return this.context;
    }

    public final String getTitle() {
        return this.title;
    }

    public final String getMessage() {
        return this.message;
    }

    public final String getPositiveButtonText() {
        return this.positiveButtonText;
    }

    public final String getNegativeButtonText() {
        return this.negativeButtonText;
    }

    public final int getIconRes() {
        return this.iconRes;
    }
}

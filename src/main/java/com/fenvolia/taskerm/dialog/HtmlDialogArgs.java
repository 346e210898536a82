/*
 * Holds a context, an HTML document name and a display style. All three are checked for null at
 * construction, so none of the getters returns null.
 */
package com.fenvolia.taskerm.dialog;

import android.content.Context;

import kotlin.jvm.internal.Intrinsics;

import net.ixletro.android.taskerm.HTMLView;

public final class HtmlDialogArgs {

    private final Context context;
    private final String docName;
    private final HTMLView.DisplayStyle style;

    public HtmlDialogArgs(Context context, String docName, HTMLView.DisplayStyle style) {
        // A null argument throws before any field is assigned.
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(docName, "docName");
        Intrinsics.checkNotNullParameter(style, "style");
        this.context = context;
        this.docName = docName;
        this.style = style;
    }

    public final Context getContext() {
        return this.context;
    }

    public final String getDocName() {
        return this.docName;
    }

    public final HTMLView.DisplayStyle getStyle() {
        return this.style;
    }

}

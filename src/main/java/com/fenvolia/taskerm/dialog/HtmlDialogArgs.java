package com.fenvolia.taskerm.dialog;

import android.content.Context;

import b.e.b.k;

import net.ixletro.android.taskerm.HTMLView;

public final class HtmlDialogArgs {

    private final Context context;
    private final String docName;
    private final HTMLView.DisplayStyle style;

    public HtmlDialogArgs(Context context, String docName, HTMLView.DisplayStyle style) {
        k.b(context, "context");
        k.b(docName, "docName");
        k.b(style, "style");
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

/*
 * Holds the text, optional subject and title string resource for a share chooser.
 */
package com.fenvolia.taskerm.util;

import net.ixletro.android.taskerm.R;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class ShareChooserArgs {
    private final String subject;
    private final String text;
    private final int titleRes;

    public final String getText() {
        return this.text;
    }

    public final String getSubject() {
        return this.subject;
    }

    public final int getTitleRes() {
        return this.titleRes;
    }

    public /* synthetic */ ShareChooserArgs(String str, String str2, int i, int i2, DefaultConstructorMarker defaultConstructorMarker) {
        // Bit 2 nulls the subject, and bit 4 selects R.string.dc_share_text_chooser_title as the
        // title.
        this(str, (i2 & 2) != 0 ? (String) null : str2, (i2 & 4) != 0 ? R.string.dc_share_text_chooser_title : i);
    }

    public ShareChooserArgs(String str, String str2) {
        // Mask 4 keeps the given subject, even a null one, and uses the default title; the 0
        // passed here is discarded.
        this(str, str2, 0, 4, null);
    }

    public ShareChooserArgs(String str, String str2, int i) {
        Intrinsics.checkParameterIsNotNull(str, "text");
        this.text = str;
        this.subject = str2;
        this.titleRes = i;
    }
}

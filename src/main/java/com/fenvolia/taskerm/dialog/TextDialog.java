/*
 * Holds the title, message, button label ids and style values for a text dialog tied to an
 * Activity. Title and message may be given as resource ids or as strings; ids are resolved through
 * AppResources.getString with the activity and no format arguments. Every path ends in the
 * String/String constructor, which stores the fields. The mask constructors fill in omitted
 * values: the OK label for the positive button, -1 for the negative and neutral buttons, false for
 * the flag, and a style derived from the flag.
 */
package com.fenvolia.taskerm.dialog;

import android.app.Activity;

import kotlin.jvm.internal.DefaultConstructorMarker;

import net.ixletro.android.taskerm.AppResources;
import net.ixletro.android.taskerm.R;

public final class TextDialog extends DialogBase {

    private final String title;
    private final String message;
    /**
     * Button label resource ids; the defaults use -1 for the negative and neutral ones.
     */
    private final int positiveButton;
    private final int negativeButton;
    private final int neutralButton;
    /**
     * No getter reads this flag; it only feeds the default style through booleanToInt.
     */
    private final boolean styleFlag;
    private final int style;

    public TextDialog(Activity activity,
                      int titleId,
                      int messageId) {
        // Mask 248 (0xF8) sets bits 8 through 0x80, so every zero and false argument is replaced:
        // OK positive, -1 negative and neutral, flag false, style booleanToInt(false).
        this(activity, titleId, messageId, 0, 0, 0, false, 0, 248, null);
    }

    // defaults bits 8..0x80 select default values for the button, flag and style arguments
    public TextDialog(Activity activity, String title, String message, int positiveButton, int negativeButton, int neutralButton, boolean styleFlag, int style, int defaults, DefaultConstructorMarker marker) {
        // The default style uses the flag after its own default, so when bit 0x40 is set the style
        // is booleanToInt(false) whatever styleFlag was passed.
        this(activity, title, message,
                (defaults & 8) != 0 ? R.string.button_label_ok : positiveButton,
                (defaults & 0x10) != 0 ? -1 : negativeButton,
                (defaults & 0x20) != 0 ? -1 : neutralButton,
                (defaults & 0x40) != 0 ? false : styleFlag,
                (defaults & 0x80) != 0 ? DialogsKt.booleanToInt((defaults & 0x40) != 0 ? false : styleFlag) : style);
    }

    /**
     * Same masking as the String form; both ids are resolved later by the eight-argument int
     * constructors.
     */
    public TextDialog(Activity activity, int titleId, int messageId, int positiveButton, int negativeButton, int neutralButton, boolean styleFlag, int style, int defaults, DefaultConstructorMarker marker) {
        this(activity, titleId, messageId,
                (defaults & 8) != 0 ? R.string.button_label_ok : positiveButton,
                (defaults & 0x10) != 0 ? -1 : negativeButton,
                (defaults & 0x20) != 0 ? -1 : neutralButton,
                (defaults & 0x40) != 0 ? false : styleFlag,
                (defaults & 0x80) != 0 ? DialogsKt.booleanToInt((defaults & 0x40) != 0 ? false : styleFlag) : style);
    }

    /**
     * Same masking; only the title id is left to be resolved later.
     */
    public TextDialog(Activity activity, int titleId, String message, int positiveButton, int negativeButton, int neutralButton, boolean styleFlag, int style, int defaults, DefaultConstructorMarker marker) {
        this(activity, titleId, message,
                (defaults & 8) != 0 ? R.string.button_label_ok : positiveButton,
                (defaults & 0x10) != 0 ? -1 : negativeButton,
                (defaults & 0x20) != 0 ? -1 : neutralButton,
                (defaults & 0x40) != 0 ? false : styleFlag,
                (defaults & 0x80) != 0 ? DialogsKt.booleanToInt((defaults & 0x40) != 0 ? false : styleFlag) : style);
    }

    public TextDialog(Activity activity, int titleId, String message, int positiveButton, int negativeButton) {
        // Mask 224 (0xE0) keeps the caller's positive and negative ids, sets neutral to -1 and the
        // flag to false, and derives the style; the neutral argument 0 is ignored.
        this(activity, titleId, message, positiveButton, negativeButton, 0, false, 0, 224, null);
    }

    /**
     * Unlike the five-argument form, the caller's neutral id is kept, because bits 8 through 0x20
     * are clear.
     */
    public TextDialog(Activity activity, int titleId, String message, int positiveButton, int negativeButton, int neutralButton) {
        // 0xC0: styleFlag false and style its default.
        this(activity, titleId, message, positiveButton, negativeButton, neutralButton, false, 0, 0xC0, null);
    }

    public TextDialog(Activity activity, int titleId, String message, int positiveButton, int negativeButton, int neutralButton, boolean styleFlag, int style) {
        // Resolves the title id, then stores everything through the String/String constructor.
        this(activity, AppResources.getString(activity, titleId, new Object[0]), message, positiveButton, negativeButton, neutralButton, styleFlag, style);
    }

    public TextDialog(Activity activity, String title, String message, int positiveButton, int negativeButton, int neutralButton, boolean styleFlag, int style) {
        // Title and message are not checked, so either may be null.
        super(activity);
        this.title = title;
        this.message = message;
        this.positiveButton = positiveButton;
        this.negativeButton = negativeButton;
        this.neutralButton = neutralButton;
        this.styleFlag = styleFlag;
        this.style = style;
    }

    public TextDialog(Activity activity,
                      int titleId,
                      int messageId,
                      int positiveButton,
                      int negativeButton) {
        // Mask 224 as in the String-message form: neutral -1, flag false, derived style.
        this(activity, titleId, messageId, positiveButton, negativeButton, 0, false, 0, 224, null);
    }

    public TextDialog(Activity activity, int titleId, int messageId, int positiveButton, int negativeButton, int neutralButton, boolean styleFlag, int style) {
        // Resolves only the message here; the title id is resolved by the int/String constructor
        // this delegates to.
        this(activity, titleId, AppResources.getString(activity, messageId, new Object[0]), positiveButton, negativeButton, neutralButton, styleFlag, style);
    }

    public final String getTitle() {
        return this.title;
    }

    public final String getMessage() {
        return this.message;
    }

    public final int getPositiveButton() {
        return this.positiveButton;
    }

    public final int getNegativeButton() {
        return this.negativeButton;
    }

    public final int getNeutralButton() {
        return this.neutralButton;
    }

    public final int getStyle() {
        return this.style;
    }
}

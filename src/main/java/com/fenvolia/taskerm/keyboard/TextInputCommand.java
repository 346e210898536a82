/*
 * Base class for commands driven by a text value: setText stores the value, and matches hands it
 * to the subclass's apply. A command whose text was never set, or was set to null, does not match,
 * and apply is not called.
 */
package com.fenvolia.taskerm.keyboard;

import kotlin.jvm.internal.DefaultConstructorMarker;

public abstract class TextInputCommand extends InputCondition {
    private String text;

    public TextInputCommand() {
        super((DefaultConstructorMarker) null);
    }

    public final void setText(final String text) {
        this.text = text;
    }

    public abstract boolean apply(final InputConnectionSender inputSender, final String text);

    @Override
    public boolean matches(final InputConnectionSender inputSender) {
        String text = this.text;
        if (text != null) {
            return apply(inputSender, text);
        } else {
            return false;
        }
    }
}

package com.fenvolia.taskerm.keyboard;

import kotlin.text.StringsKt;

public final class KeyCodeTextCommand extends TextInputCommand {
    @Override
    public boolean apply(final InputConnectionSender inputSender, final String text) {
        // Text must be a plain integer: "12" calls setSelection(12), while "", "abc" or " 12"
        // return false without calling the sender.
        final Integer keyCode = StringsKt.toIntOrNull(text);
        if (keyCode != null) {
            return inputSender.setSelection(keyCode);
        } else {
            return false;
        }
    }
}

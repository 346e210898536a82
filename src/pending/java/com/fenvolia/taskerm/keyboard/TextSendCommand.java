package com.fenvolia.taskerm.keyboard;

public final class TextSendCommand extends TextInputCommand {
    @Override
    public boolean apply(final InputConnectionSender inputSender, final String text) {
        // Mask 2 leaves the second parameter of sendText at its default.
        return InputConnectionSender.sendText$default(inputSender, text, null, 2, null);
    }
}

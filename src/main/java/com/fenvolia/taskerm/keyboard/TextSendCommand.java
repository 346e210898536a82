package com.fenvolia.taskerm.keyboard;

public final class TextSendCommand extends TextInputCommand {
    @Override
    public boolean apply(final InputConnectionSender inputSender, final String text) {
        // No text to highlight, so the new text replaces the whole field.
        return inputSender.setComposingText(text, null);
    }
}

package com.fenvolia.taskerm.keyboard;

public final class StringCommand extends TextInputCommand {
    @Override
    public boolean apply(final InputConnectionSender inputSender, final String text) {
        // Commits the text through commitText, whose result decides the match.
        return inputSender.commitText(text);
    }
}

package com.fenvolia.taskerm.keyboard;

public final class StringCommand extends TextInputCommand {
    @Override
    public boolean apply(final InputConnectionSender inputSender, final String text) {
        // Commits the text through commitText2, whose result decides the match.
        return inputSender.commitText2(text);
    }
}

/*
 * Ignores the command text, calls the sender's clearComposingText and returns that call's result.
 */
package com.fenvolia.taskerm.keyboard;

public final class NullaryInputCommand extends TextInputCommand {
    @Override
    public boolean apply(final InputConnectionSender inputSender, final String text) {
        return inputSender.clearComposingText();
    }
}

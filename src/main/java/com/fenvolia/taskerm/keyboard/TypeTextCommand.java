/*
 * Passes the command text to the sender's deleteText and returns that call's result.
 */
package com.fenvolia.taskerm.keyboard;

public final class TypeTextCommand extends TextInputCommand {
    @Override
    public boolean apply(final InputConnectionSender inputSender, final String text) {
        return inputSender.deleteText(text);
    }
}

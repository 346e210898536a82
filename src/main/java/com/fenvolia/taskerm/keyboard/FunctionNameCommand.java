/*
 * Passes the command text unchanged to the sender's selectText and returns whether that call
 * succeeded.
 */
package com.fenvolia.taskerm.keyboard;

public final class FunctionNameCommand extends TextInputCommand {
    @Override
    public boolean apply(final InputConnectionSender inputSender, final String text) {
        return inputSender.selectText(text);
    }
}

/*
 * Ignores the command text, calls the sender's selectAll and returns whether it succeeded.
 */
package com.fenvolia.taskerm.keyboard;

public final class ResetInputCommand extends TextInputCommand {
    @Override
    public boolean apply(final InputConnectionSender inputSender, final String text) {
        return inputSender.selectAll();
    }
}

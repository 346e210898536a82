/*
 * A command that waits: the text is parsed as a long and handed to DebugReportsKt.sleep, and only
 * text that fails to parse counts as failure.
 */
package com.fenvolia.taskerm.keyboard;

import com.fenvolia.taskerm.util.DebugReportsKt;

import kotlin.text.StringsKt;

public final class DelayCommand extends TextInputCommand {
    @Override
    public boolean apply(final InputConnectionSender inputSender, final String text) {
        final Long delay = StringsKt.toLongOrNull(text);
        if (delay != null) {
            final long delayValue = delay.longValue();
            // Zero or negative values skip the sleep but still return true, so "0" and "-3"
            // succeed while "x" or "" return false.
            if (delayValue > 0) DebugReportsKt.sleep(delayValue);
            return true;
        } else {
            return false;
        }
    }
}

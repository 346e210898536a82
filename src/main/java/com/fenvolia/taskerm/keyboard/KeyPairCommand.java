/*
 * A command that reads its text as a comma-separated start and end integer. On success it passes
 * both values to the sender's two-argument setSelection and returns that result.
 */
package com.fenvolia.taskerm.keyboard;

import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.text.StringsKt;

public final class KeyPairCommand extends TextInputCommand {
    // Expects "start,end"; fails unless both parts are integers
    @Override
    public boolean apply(final InputConnectionSender inputSender, final String text) {
        // Parts are unlimited: "3,7" calls setSelection(3, 7), "1,2,9" ignores the 9, and "3" or
        // "3, 7" return false.
        List<String> parts = StringsKt.split((CharSequence) text, new String[] { "," }, false, 0);
        // getOrNull returns null past the end of the list instead of throwing, which is how "3"
        // fails at the second lookup.
        String str1 = (String)CollectionsKt.getOrNull((List<? extends String>) parts, 0);
        if (str1 != null) {
            // toIntOrNull rejects empty parts and values outside int range, so ",5" fails on its
            // empty first part and "99999999999,1" fails on overflow.
            Integer start = StringsKt.toIntOrNull(str1);
            if (start != null) {
                int startInt = start.intValue();
                String str2 = (String)CollectionsKt.getOrNull((List<? extends String>) parts, 1);
                if (str2 != null) {
                    Integer end = StringsKt.toIntOrNull(str2);
                    if (end != null) {
                        return inputSender.setSelection(startInt, end.intValue());
                    }
                }
            }
        }
        // Every parse failure ends here without calling the sender.
        return false;
    }
}

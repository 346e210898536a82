/*
 * Turns a multi-line text of header lines into a HashMap from name to value; parseHeaders only
 * delegates to parseLines.
 */
package com.fenvolia.taskerm.action.net;

import java.util.HashMap;
import java.util.List;

import kotlin.text.StringsKt;

public final class HostHeaderParser {
    public static final HashMap<String, String> parseHeaders(String str) {
        return parseLines(str);
    }

    // Each line of the form "key:value" becomes one entry; other lines are skipped
    private static final HashMap<String, String> parseLines(String str) {
        HashMap<String, String> hashMap = new HashMap<>();
        // Splits on \n only, so a line that ends in \r keeps that character at the end of its
        // value.
        for (String line : StringsKt.split(str, new String[]{"\n"}, false, 0)) {
            List<String> parts = StringsKt.split(line, new String[]{":"}, false, 0);
            // A line with no colon, or with two such as "a:b:c", does not split into exactly two
            // parts and is dropped. Keys and values are not trimmed, and a later duplicate key
            // overwrites the earlier one.
            if (parts.size() == 2) {
                hashMap.put(parts.get(0), parts.get(1));
            }
        }
        return hashMap;
    }
}

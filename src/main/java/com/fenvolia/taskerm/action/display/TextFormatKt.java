/*
 * Turns an identifier-like string into readable text. It first normalizes the string with
 * StringUtil, then replaces each underscore with a space, matching case-sensitively.
 */
package com.fenvolia.taskerm.action.display;

import com.fenvolia.taskerm.util.StringUtil;

import kotlin.text.StringsKt;

public final class TextFormatKt {
    public static final String toReadableText(String str) {
        return readableText(str);
    }

    private static final String readableText(String str) {
        return StringsKt.replace(StringUtil.normalize(str), "_", " ", false);
    }
}

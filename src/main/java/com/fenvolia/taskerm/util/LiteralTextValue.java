/*
 * Wraps a fixed string as a TextValue, rejecting null, and returns it unchanged from getText.
 */
package com.fenvolia.taskerm.util;

import kotlin.jvm.internal.Intrinsics;

public final class LiteralTextValue extends TextValue {
    public LiteralTextValue(String str) {
        super(str, null);
        Intrinsics.checkNotNullParameter(str, "value");
    }
}

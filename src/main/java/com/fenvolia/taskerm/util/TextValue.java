/*
 * Holds one string for its subclasses, which supply it through the public constructor; getText
 * returns it as stored.
 */
package com.fenvolia.taskerm.util;

public abstract class TextValue {
    private final String text;

    private TextValue(String str) {
        this.text = str;
    }

    public TextValue(String str, kotlin.jvm.internal.DefaultConstructorMarker marker) {
        this(str);
    }

    public final String getText() {
        return this.text;
    }
}

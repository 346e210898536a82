/*
 * Wraps an int that counts as set whenever it is non-zero, negatives included; TextViewsKt uses it
 * to choose between showing and hiding a view.
 */
package com.fenvolia.taskerm.util;

public class IntFlag {
    private final int value;

    public IntFlag(int value) {
        this.value = value;
    }

    public final boolean isSet() {
        return this.value != 0;
    }

    public final int getValue() {
        return this.value;
    }
}

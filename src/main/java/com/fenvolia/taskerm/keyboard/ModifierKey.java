/*
 * Three modifier keys, each with an int mask returned by getMask. The masks 1, 2 and 4096 are
 * distinct single bits, so they can be OR-ed together without overlap.
 */
package com.fenvolia.taskerm.keyboard;

public enum ModifierKey {
    Shift(1),
    Control(4096),
    Alt(2);

    private final int mask;

    public final int getMask() {
        return mask;
    }

    ModifierKey(int mask) {
        this.mask = mask;
    }
}

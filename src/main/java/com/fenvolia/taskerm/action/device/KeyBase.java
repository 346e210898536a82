/*
 * Base for weighted keys: subclasses supply getKeyString, and getString appends the weight in
 * brackets.
 */
package com.fenvolia.taskerm.action.device;

import com.fenvolia.taskerm.helper.edit.StringSource;

public abstract class KeyBase implements StringSource {
    private final float weight;

    public abstract String getKeyString();

    @Override
    public String getString() {
        // The float prints in Java's form, so a weight of 1.0f gives the suffix [1.0].
        return getKeyString() + "[" + this.weight + "]";
    }

    public KeyBase(float f) {
        this.weight = f;
    }
}

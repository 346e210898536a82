/*
 * Key whose key string is the given name itself, weighted 1.0. toString returns the bare name,
 * while getString adds the suffix, so home becomes home[1.0].
 */
package com.fenvolia.taskerm.action.device;

public final class NameKey extends KeyBase {
    private final String keyString;
    private final String name;

    @Override
    public String getKeyString() {
        return this.keyString;
    }

    @Override
    public String toString() {
        return getKeyString();
    }

    public NameKey(String str) {
        super(1.0f);
        this.name = str;
        this.keyString = this.name;
    }
}

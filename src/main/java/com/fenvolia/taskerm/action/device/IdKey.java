/*
 * Wraps a raw key string as a StringSource. Unlike the KeyBase keys, getString and toString return
 * it unchanged, with no weight suffix.
 */
package com.fenvolia.taskerm.action.device;

import com.fenvolia.taskerm.helper.edit.StringSource;

public final class IdKey implements StringSource {
    private final String key;

    @Override
    public String getString() {
        return this.key;
    }

    @Override
    public String toString() {
        return getString();
    }

    public IdKey(String str) {
        this.key = str;
    }
}

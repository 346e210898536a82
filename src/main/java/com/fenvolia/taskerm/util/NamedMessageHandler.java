/*
 * ThreadedMessenger created at once from only a name, with the remaining arguments null and mask
 * 2.
 */
package com.fenvolia.taskerm.util;

public final class NamedMessageHandler extends ThreadedMessenger<Object> {
    public NamedMessageHandler(String name) {
        super(name, null, 2, null);
    }
}

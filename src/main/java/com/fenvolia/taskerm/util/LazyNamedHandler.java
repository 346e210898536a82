/*
 * LazyMessageHandler with only a name and a null message callback.
 */
package com.fenvolia.taskerm.util;

public final class LazyNamedHandler extends LazyMessageHandler<Object> {
    public LazyNamedHandler(String name) {
        super(name, null);
    }
}

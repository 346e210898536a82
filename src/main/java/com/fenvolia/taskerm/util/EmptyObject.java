/*
 * Holds one stateless shared instance, and the private constructor allows no other.
 */
package com.fenvolia.taskerm.util;

final class EmptyObject {
    public static final EmptyObject INSTANCE = new EmptyObject();

    private EmptyObject() {
    }
}

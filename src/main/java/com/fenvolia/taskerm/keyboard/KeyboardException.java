/*
 * An unchecked exception that carries only a message, so callers need not declare it.
 */
package com.fenvolia.taskerm.keyboard;

public final class KeyboardException extends RuntimeException {
    public KeyboardException(String message) {
        super(message);
    }
}

/*
 * Unchecked exception that carries only a message and no cause.
 */
package com.fenvolia.taskerm.licensing;

public final class TaskerException extends RuntimeException {
    public TaskerException(String message) {
        super(message);
    }
}

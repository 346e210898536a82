/*
 * Unchecked exception that carries only a message, so callers need not declare it.
 */
package com.fenvolia.taskerm.files;

public final class StorageException extends RuntimeException {
    public StorageException(String message) {
        super(message);
    }
}

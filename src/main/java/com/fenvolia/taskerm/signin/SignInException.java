/*
 * An unchecked exception that carries only a message, so callers need not declare it.
 */
package com.fenvolia.taskerm.signin;

public final class SignInException extends RuntimeException {
    public SignInException(String msg) {
        super(msg);
    }
}

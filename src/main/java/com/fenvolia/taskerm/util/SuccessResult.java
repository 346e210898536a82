/*
 * An ExecutionResult whose success flag is always true.
 */
package com.fenvolia.taskerm.util;

public class SuccessResult extends ExecutionResult {
    public SuccessResult() {
        super(true, null);
    }
}

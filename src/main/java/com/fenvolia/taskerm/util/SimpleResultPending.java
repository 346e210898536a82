package com.fenvolia.taskerm.util;

/**
 * Outcome of a step that is not finished yet: the user is to come back and finish it later, so it
 * is neither a success nor a failure with a message.
 */
public final class SimpleResultPending extends ExecutionResult {
    public SimpleResultPending() {
        super(false, null);
    }
}

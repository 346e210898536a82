/*
 * Reads and sets one boolean state, reporting the outcome as an ExecutionResult.
 */
package com.fenvolia.taskerm.action;

import com.fenvolia.taskerm.util.ExecutionResult;

public interface Toggler {
    ExecutionResult applyToggle(boolean enabled);

    boolean isToggled();
}

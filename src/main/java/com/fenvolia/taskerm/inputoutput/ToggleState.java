package com.fenvolia.taskerm.inputoutput;

/**
 * A switch argument: 0 off, 1 on, 2 toggle.
 */
public enum ToggleState {
    Off, On, Toggle;

    /** The new state, given the current one. */
    public boolean resolve(boolean current) {
        return this == Toggle ? !current : this == On;
    }
}

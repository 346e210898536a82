package net.ixletro.android.taskerm;

/**
 * Values that a test (an event or state being checked) offers for variable names.
 */
public interface VariableContext {
    /** The value for a variable name such as %evtprm1, or null when this test has none. */
    String getValue(String name);
}

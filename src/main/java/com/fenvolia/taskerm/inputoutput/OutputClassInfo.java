package com.fenvolia.taskerm.inputoutput;

/**
 * Input property that stands for the output class of an action whose outputs depend on its input.
 */
public final class OutputClassInfo {
}

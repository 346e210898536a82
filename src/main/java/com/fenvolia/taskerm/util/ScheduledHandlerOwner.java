package com.fenvolia.taskerm.util;

/**
 * Holds a ScheduledHandler, possibly created on first use.
 */
public interface ScheduledHandlerOwner<T> {
    ScheduledHandler<T> getScheduledHandler();
}

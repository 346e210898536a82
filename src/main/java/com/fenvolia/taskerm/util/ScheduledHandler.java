package com.fenvolia.taskerm.util;

import io.reactivex.Scheduler;

/**
 * Something that runs work on its own thread and offers that thread as an Rx scheduler.
 */
public interface ScheduledHandler<T> {
    Scheduler getScheduler();
}

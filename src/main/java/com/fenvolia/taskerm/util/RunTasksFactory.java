/*
 * Supplies one shared function object that builds a new ReceiverStaticRunTasks on every invoke
 * call, by forwarding to create with no arguments.
 */
package com.fenvolia.taskerm.util;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import net.ixletro.android.taskerm.ReceiverStaticRunTasks;

final class RunTasksFactory extends Lambda implements Function0 {
    public static final RunTasksFactory INSTANCE = new RunTasksFactory();

    RunTasksFactory() {
        super(0);
    }

    public final ReceiverStaticRunTasks create() {
        return new ReceiverStaticRunTasks();
    }

    @Override
    public Object invoke() {
        return create();
    }
}

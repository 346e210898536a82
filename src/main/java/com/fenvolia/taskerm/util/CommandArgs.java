/*
 * Immutable holder for a command string, a flag for running it asynchronously and a timeout in
 * milliseconds; only the command is null-checked, and the timeout has no range check.
 */
package com.fenvolia.taskerm.util;

import kotlin.jvm.internal.Intrinsics;

public final class CommandArgs {
    private final String command;
    private final boolean async;
    private final long timeoutMillis;

    public CommandArgs(String command, boolean async, long timeoutMillis) {
        Intrinsics.checkParameterIsNotNull(command, "command");
        
        this.command = command;
        this.async = async;
        this.timeoutMillis = timeoutMillis;
    }

    public final String getCommand() {
        return this.command;
    }

    public final boolean isAsync() {
        return this.async;
    }

    public final long getTimeoutMillis() {
        return this.timeoutMillis;
    }
}

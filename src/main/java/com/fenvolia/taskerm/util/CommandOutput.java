/*
 * Holds the exit code and the standard output and error lines of a shell command, as CommandRunner
 * builds them.
 */
package com.fenvolia.taskerm.util;

import java.util.ArrayList;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

public final class CommandOutput {
    private final ArrayList<String> error;
    private final int exitCode;
    private final ArrayList<String> out;

    /**
     * Success means an exit code of exactly 0. Any other value, negatives included, counts as
     * failure.
     */
    public final boolean isSuccess() {
        return this.exitCode == 0;
    }

    public final ArrayList<String> getOutput() {
        return this.out;
    }

    public final ArrayList<String> getError() {
        return this.error;
    }

    @Override
    public String toString() {
        // Joins the output lines, then a newline, then the error lines. A limit of -1 means no
        // truncation, so the "..." marker is never used. With out ["a","b"] and error [] the
        // result is "a\nb\n".
        return CollectionsKt.joinToString(this.out, "\n", "", "", -1, "...", null) + "\n" + CollectionsKt.joinToString(this.error, "\n", "", "", -1, "...", null);
    }

    public CommandOutput(int exitCode, ArrayList<String> out, ArrayList<String> error) {
        Intrinsics.checkParameterIsNotNull(out, "out");
        Intrinsics.checkParameterIsNotNull(error, "error");
        this.exitCode = exitCode;
        this.out = out;
        this.error = error;
    }
}

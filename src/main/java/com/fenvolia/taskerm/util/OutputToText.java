/*
 * Turns a CommandOutput into its standard output lines joined with newlines and ignores the error
 * lines. Shell.runForOutput maps results through it.
 */
package com.fenvolia.taskerm.util;

import java.util.ArrayList;

import io.reactivex.functions.Function;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

final class OutputToText<T, R> implements Function<T, R> {
    public static final OutputToText INSTANCE = new OutputToText();

    OutputToText() {
    }

    public final String toOutputText(CommandOutput commandOutput) {
        Intrinsics.checkParameterIsNotNull(commandOutput, "it");
        ArrayList<String> output = commandOutput.getOutput();
        // An empty output list gives an empty string. A limit of -1 keeps every line, so ["a","b"]
        // becomes "a\nb".
        return output.isEmpty() ^ true ? CollectionsKt.joinToString(output, "\n", "", "", -1, "...", null) : "";
    }

    @Override
    public Object apply(Object o) {
        return toOutputText((CommandOutput) o);
    }
}

/*
 * Maps a CommandOutput to true only when it has at least one output line and no error lines. Shell
 * uses it for its global settings check.
 */
package com.fenvolia.taskerm.util;

import io.reactivex.functions.Function;
import kotlin.jvm.internal.Intrinsics;

final class HasOutputPredicate<T, R> implements Function<T, R> {
    public static final HasOutputPredicate INSTANCE = new HasOutputPredicate();

    HasOutputPredicate() {
    }

    public final boolean hasOutputOnly(CommandOutput commandOutput) {
        Intrinsics.checkParameterIsNotNull(commandOutput, "it");
        // Output ["x"] with error ["warn"] gives false, and two empty lists also give false.
        return commandOutput.getOutput().size() > 0 && commandOutput.getError().size() == 0;
    }

    @Override
    public Object apply(Object o) {
        return hasOutputOnly((CommandOutput) o);
    }
}

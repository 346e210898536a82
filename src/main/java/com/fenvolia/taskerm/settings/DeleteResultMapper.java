/*
 * Maps the output of a settings delete command to true, so reset reports success for any command
 * that completes, whatever it printed.
 */
package com.fenvolia.taskerm.settings;

import com.fenvolia.taskerm.util.CommandOutput;

import io.reactivex.functions.Function;
import kotlin.jvm.internal.Intrinsics;

final class DeleteResultMapper implements Function<CommandOutput, Boolean> {
    public static final DeleteResultMapper INSTANCE = new DeleteResultMapper();

    public final boolean alwaysTrue(CommandOutput output) {
        Intrinsics.checkNotNullParameter(output, "it");
        return true;
    }

    @Override
    public Boolean apply(CommandOutput t) {
        return Boolean.valueOf(alwaysTrue(t));
    }
}

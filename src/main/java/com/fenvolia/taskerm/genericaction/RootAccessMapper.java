/*
 * Maps the Boolean from the root check to an ExecutionResult. True gives a plain SuccessResult,
 * and false gives the result that ResultFactory.success builds around the text "No root access". A
 * null Boolean would fail on unboxing.
 */
package com.fenvolia.taskerm.genericaction;

import com.fenvolia.taskerm.util.ExecutionResult;
import com.fenvolia.taskerm.util.ResultFactory;
import com.fenvolia.taskerm.util.SuccessResult;

import io.reactivex.functions.Function;

final class RootAccessMapper implements Function<Boolean, ExecutionResult> {
    public static final RootAccessMapper INSTANCE = new RootAccessMapper();

    RootAccessMapper() {
    }

    public final ExecutionResult toRootResult(Boolean canRoot) {
        return (canRoot.booleanValue() ? new SuccessResult() : ResultFactory.success("No root access"));
    }

    @Override
    public ExecutionResult apply(Boolean canRoot) {
        return toRootResult(canRoot);
    }
}

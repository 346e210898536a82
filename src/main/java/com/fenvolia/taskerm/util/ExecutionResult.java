/*
 * Base for the result types in this package, carrying only a success flag that is fixed at
 * construction. SuccessResult, FailureResult and Result set it through the public two-argument
 * constructor, passing null for the marker.
 */
package com.fenvolia.taskerm.util;

import kotlin.jvm.internal.DefaultConstructorMarker;

public abstract class ExecutionResult {
    public static final Companion Companion = new Companion(null);
    private final boolean success;

    public static final class Companion {
        private Companion() {
        }

        public /* synthetic */ Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }

    public final boolean isSuccess() {
        return this.success;
    }

    private ExecutionResult(boolean z) {
        this.success = z;
    }

    public /* synthetic */ ExecutionResult(boolean z, DefaultConstructorMarker defaultConstructorMarker) {
        this(z);
    }
}

/*
 * Holds an ordered list of ExecutionResult attempts and exposes the most recent one.
 * getLastAttempt returns null when the list is empty.
 */
package com.fenvolia.taskerm.util;

import java.util.ArrayList;
import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

public final class AttemptList {
    private final ArrayList<ExecutionResult> attempts;

    public final boolean hasAttempts() {
        return attempts.size() > 0;
    }

    public final ExecutionResult getLastAttempt() {
        return hasAttempts() ? (ExecutionResult) CollectionsKt.last((List) attempts) : null;
    }

    /**
     * The list is stored as given, and getAttempts returns that same instance. Changes made
     * through it show up in hasAttempts and getLastAttempt.
     */
    public AttemptList(ArrayList<ExecutionResult> arrayList) {
        Intrinsics.checkParameterIsNotNull(arrayList, "attempts");
        this.attempts = arrayList;
    }

    public final ArrayList<ExecutionResult> getAttempts() {
        return this.attempts;
    }

    /**
     * Wraps one result in a new one-element list.
     */
    public AttemptList(ExecutionResult lastAttempt) {
        this(CollectionsKt.arrayListOf(new ExecutionResult[]{lastAttempt}));
        Intrinsics.checkParameterIsNotNull(lastAttempt, "result");
    }
}

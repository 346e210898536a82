/*
 * Base type for what ActionRegistry.startAction does when an action id is already in progress;
 * Companion.stopExisting builds a new StopExistingResolution on every call.
 */
package com.fenvolia.taskerm.genericaction;

import kotlin.jvm.internal.DefaultConstructorMarker;

import org.jetbrains.annotations.NotNull;

public abstract class ConflictResolution {
    private ConflictResolution() {
    }

    /**
     * The marker argument is ignored; subclasses pass null just to reach this public constructor.
     */
    public ConflictResolution(DefaultConstructorMarker marker) {
        this();
    }

    public static final Companion Companion = new Companion(null);

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        @NotNull
        public final StopExistingResolution stopExisting() {return new StopExistingResolution();}

        public final ConflictResolution getDefault() {return stopExisting();}
    }
}

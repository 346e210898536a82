/*
 * Resolution under which startAction returns a failure and leaves the running action in place.
 */
package com.fenvolia.taskerm.genericaction;

public final class CancelNewResolution extends ConflictResolution {
    public CancelNewResolution() {
        super((kotlin.jvm.internal.DefaultConstructorMarker)null);
    }
}

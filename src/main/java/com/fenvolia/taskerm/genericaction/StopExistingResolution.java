/*
 * Resolution under which startAction fails the running action and registers the new one.
 */
package com.fenvolia.taskerm.genericaction;

public final class StopExistingResolution extends ConflictResolution {
    public StopExistingResolution() {
        super((kotlin.jvm.internal.DefaultConstructorMarker)null);
    }
}

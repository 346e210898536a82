/*
 * Carries the interrupt mode for a Do Not Disturb action. DoNotDisturbAction reads it through
 * getMode and fails when it is null.
 */
package com.fenvolia.taskerm.action.audio;

import com.fenvolia.taskerm.inputoutput.MethodInput;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class DndModeConfig {
    private InterruptMode mode;

    /**
     * Bit 1 of i drops the given mode and stores null, which the no-argument constructor relies
     * on.
     */
    public DndModeConfig(InterruptMode interruptMode, int i, DefaultConstructorMarker marker) {
        this((i & 1) != 0 ? null : interruptMode);
    }

    public DndModeConfig(InterruptMode interruptMode) {
        this.mode = interruptMode;
    }

    public DndModeConfig() {
        this(null, 1, null);
    }

    @MethodInput(getIndex = 0)
    public final InterruptMode getMode() {
        return this.mode;
    }

    public final void setMode(InterruptMode interruptMode) {
        this.mode = interruptMode;
    }
}

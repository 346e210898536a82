/*
 * Holds the lock screen action's two optional flags: dim as method input 0 and lock as method
 * input 1. LockScreenAction reads a null dim as false, and only a lock of false makes it turn the
 * screen off instead of locking.
 */
package com.fenvolia.taskerm.action.display;

import com.fenvolia.taskerm.annotations.InputObject;
import com.fenvolia.taskerm.inputoutput.MethodInput;

import kotlin.jvm.internal.DefaultConstructorMarker;

@InputObject
public final class ScreenLockInput {

    private Boolean dim;

    @MethodInput(getIndex = 0)
    public final Boolean getDim() {
        return dim;
    }

    public final void setDim(Boolean dim) {
        this.dim = dim;
    }

    private Boolean lock;

    @MethodInput(getIndex = 1)
    public final Boolean getLock() {
        return lock;
    }

    public final void setLock(Boolean lock) {
        this.lock = lock;
    }

    public ScreenLockInput(Boolean dim, Boolean lock) {
        this.dim = dim;
        this.lock = lock;
    }

    public ScreenLockInput() {
        this(null, null, 0x03, null);
    }


    public ScreenLockInput(Boolean dim, Boolean lock, int mask, DefaultConstructorMarker marker) {
        // Bit 1 of mask makes dim null and bit 2 makes lock null; the no-argument constructor
        // passes 0x03.
        this((mask & 1) != 0 ? (Boolean) null : dim, (mask & 2) != 0 ? (Boolean) null : lock);
    }


}

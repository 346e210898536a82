/*
 * Holds the single DisplaySize argument of the display size action, exposed as method input 0; the
 * no-argument constructor leaves it null.
 */
package com.fenvolia.taskerm.action.display;

import com.fenvolia.taskerm.annotations.InputObject;
import com.fenvolia.taskerm.inputoutput.MethodInput;

import kotlin.jvm.internal.DefaultConstructorMarker;

@InputObject
public final class DisplaySizeInput {

    private DisplaySize displaySize;

    @MethodInput(getIndex = 0)
    public final DisplaySize getDisplaySize() {
        return displaySize;
    }

    public final void setDisplaySize(DisplaySize displaySize) {
        this.displaySize = displaySize;
    }

    public DisplaySizeInput(DisplaySize displaySize) {
        this.displaySize = displaySize;
    }

    public DisplaySizeInput() {
        this(null, 0x01, null);
    }


    /**
     * With bit 1 of mask set, displaySize is treated as omitted and null is stored, which is why
     * the no-argument constructor passes mask 1.
     */
    public DisplaySizeInput(DisplaySize displaySize, int mask, DefaultConstructorMarker marker) {
        this((mask & 1) != 0 ? (DisplaySize) null : displaySize);
    }
    

}

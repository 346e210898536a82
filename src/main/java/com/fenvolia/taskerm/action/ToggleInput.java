/*
 * Input object for toggle actions, holding a single ToggleState that is never allowed to be null.
 * The annotated getter exposes it at input index 0.
 */
package com.fenvolia.taskerm.action;

import com.fenvolia.taskerm.annotations.InputObject;
import com.fenvolia.taskerm.inputoutput.MethodInput;
import com.fenvolia.taskerm.inputoutput.ToggleState;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

@InputObject
public final class ToggleInput {

    private ToggleState toggle;

    public ToggleInput(ToggleState toggle) {
        Intrinsics.checkNotNullParameter(toggle, "toggle");
        this.toggle = toggle;
    }

    @MethodInput(getIndex = 0)
    public final ToggleState getToggle() {
        return this.toggle;
    }

    public final void setToggle(ToggleState toggle) {
        Intrinsics.checkNotNullParameter(toggle, "<set-?>");
        this.toggle = toggle;
    }

    // Bit 0 of the mask selects the default toggle, Off.
    public ToggleInput(ToggleState toggle, int mask, DefaultConstructorMarker marker) {
        // For example, mask 1 with a null toggle yields Off; mask 0 keeps the given toggle, which
        // must then be non-null.
        this((mask & 1) != 0 ? ToggleState.Off : toggle);
    }

    /**
     * Same as passing Off.
     */
    public ToggleInput() {
        this(null, 1, null);
    }
}

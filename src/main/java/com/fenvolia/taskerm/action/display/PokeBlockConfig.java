/*
 * Holds the optional block time in milliseconds, exposed through MethodInput as input index 0. The
 * no-argument constructor passes mask 1 and leaves the value null.
 */
package com.fenvolia.taskerm.action.display;

import com.fenvolia.taskerm.annotations.InputObject;
import com.fenvolia.taskerm.inputoutput.MethodInput;

import kotlin.jvm.internal.DefaultConstructorMarker;

@InputObject
public final class PokeBlockConfig {
    private Integer blockMs;

    @MethodInput(getIndex = 0)
    public final Integer getBlockMs() {
        return this.blockMs;
    }

    public final void setBlockMs(Integer num) {
        this.blockMs = num;
    }

    public PokeBlockConfig(Integer num) {
        this.blockMs = num;
    }

    /**
     * Bit 1 of i discards num and stores null.
     */
    public PokeBlockConfig(Integer num, int i, DefaultConstructorMarker marker) {
        this((i & 1) != 0 ? null : num);
    }

    public PokeBlockConfig() {
        this(null, 1, null);
    }
}

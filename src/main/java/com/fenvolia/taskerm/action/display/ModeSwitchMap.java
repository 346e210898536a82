/*
 * Maps each Orientation ordinal to a switch case number. Off maps to 1, and every other constant
 * keeps 0, the default value of a new int array.
 */
package com.fenvolia.taskerm.action.display;

public final class ModeSwitchMap {
    public static final int[] $SwitchMap$com$fenvolia$taskerm$action$display$DisplayMode = new int[Orientation.values().length];

    static {
        $SwitchMap$com$fenvolia$taskerm$action$display$DisplayMode[Orientation.Off.ordinal()] = 1;
    }
}

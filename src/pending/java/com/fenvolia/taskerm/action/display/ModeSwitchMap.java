package com.fenvolia.taskerm.action.display;

public final class ModeSwitchMap {
    /**
     * Indexed by DisplayMode ordinal. Off maps to 1, and every other mode stays 0.
     */
    public static final int[] $SwitchMap$com$fenvolia$taskerm$action$display$DisplayMode = new int[DisplayMode.values().length];

    static {
        $SwitchMap$com$fenvolia$taskerm$action$display$DisplayMode[DisplayMode.Off.ordinal()] = 1;
    }
}

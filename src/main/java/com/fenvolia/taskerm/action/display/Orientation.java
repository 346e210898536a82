/*
 * Forced rotation choices, each carrying two ints that are read through getRotationValue and
 * getFallbackValue. Off and Portrait share rotation 0, and Off alone has a negative fallback.
 */
package com.fenvolia.taskerm.action.display;

public enum Orientation {
    Off(0, -1),
    Portrait(0, 1),
    PortraitReverse(2, 9),
    Landscape(1, 0),
    LandscapeReverse(3, 8);

    private final int rotationValue;
    private final int fallbackValue;

    Orientation(int rotationValue, int fallbackValue) {
        this.rotationValue = rotationValue;
        this.fallbackValue = fallbackValue;
    }

    public final int getRotationValue() {
        return rotationValue;
    }

    public final int getFallbackValue() {
        return fallbackValue;
    }
}

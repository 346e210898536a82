/*
 * Holds the density number sent as JSON in a display density request. @Keep stops code shrinking
 * from removing or renaming it.
 */
package net.ixletro.android.tasker;

import android.support.annotation.Keep;

@Keep
public final class InputDisplayDensity {
    private final int value;

    public InputDisplayDensity(int value) {
        this.value = value;
    }

    public final int getValue() {
        return this.value;
    }
}

package com.fenvolia.taskerm.notification;

/**
 * Subclasses reach the private constructor only through the marker constructor, passing null.
 */
public abstract class IconSource {
    private IconSource() {
    }

    public IconSource(b.e.b.g defaultConstructorMarker) {
        this();
    }

}

/*
 * Base for notification icon choices, which subclasses construct through the marker constructor.
 */
package com.fenvolia.taskerm.notification;

public abstract class IconSource {
    private IconSource() {
    }

    public IconSource(kotlin.jvm.internal.DefaultConstructorMarker defaultConstructorMarker) {
        this();
    }

}

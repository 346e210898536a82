/*
 * Icon choice with no resource id, so NotificationButton uses the app icon.
 */
package com.fenvolia.taskerm.notification;

public final class NoIconSource extends IconSource {
    protected NoIconSource() {
        super(null);
    }

}

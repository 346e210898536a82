/*
 * List of NotificationChannelInfo entries whose Object-typed lookup, removal and size methods
 * route through typed helpers that call the ArrayList versions. An argument of any other type
 * short-circuits to false or -1 without touching the list.
 */
package com.fenvolia.taskerm.notification;

import java.util.ArrayList;

public final class ChannelList extends ArrayList<NotificationChannelInfo> {
    @Override
    public final boolean contains(Object obj) {
        // A non-channel argument, including null, returns false here.
        return obj instanceof NotificationChannelInfo ? containsChannel((NotificationChannelInfo) obj) : false;
    }

    public boolean containsChannel(NotificationChannelInfo notificationChannelInfo) {
        return super.contains(notificationChannelInfo);
    }

    @Override
    public final int indexOf(Object obj) {
        return obj instanceof NotificationChannelInfo ? indexOfChannel((NotificationChannelInfo) obj) : -1;
    }

    public int indexOfChannel(NotificationChannelInfo notificationChannelInfo) {
        return super.indexOf(notificationChannelInfo);
    }

    @Override
    public final int lastIndexOf(Object obj) {
        return obj instanceof NotificationChannelInfo ? lastIndexOfChannel((NotificationChannelInfo) obj) : -1;
    }

    public int lastIndexOfChannel(NotificationChannelInfo notificationChannelInfo) {
        return super.lastIndexOf(notificationChannelInfo);
    }

    @Override
    public final boolean remove(Object obj) {
        // Only the Object overload is redirected, so remove(int) still removes by index.
        return obj instanceof NotificationChannelInfo ? removeChannel((NotificationChannelInfo) obj) : false;
    }

    public boolean removeChannel(NotificationChannelInfo notificationChannelInfo) {
        return super.remove(notificationChannelInfo);
    }

    @Override
    public final int size() {
        // Calls countChannels, which uses super.size(), so this override does not recurse into
        // itself.
        return countChannels();
    }

    public int countChannels() {
        return super.size();
    }
}

/*
 * Turns a notification channel into a picker list entry whose text is the channel's user-visible
 * name, leaving the entry's details at their default.
 */
package com.fenvolia.taskerm.dialog;

import android.app.NotificationChannel;

import kotlin.jvm.functions.Function1;

final class ChannelToCategory implements Function1<NotificationChannel, DialogItem> {
    public static final ChannelToCategory INSTANCE = new ChannelToCategory();

    ChannelToCategory() {
    }

    @Override
    public final DialogItem invoke(NotificationChannel notificationChannel) {
        return new DialogItem(notificationChannel.getName().toString(), null, 2, null);
    }
}

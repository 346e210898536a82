/*
 * Button that launches GenericActionActivityConfigureNotificationChannel for channelId. Mask 12
 * makes the title null and the icon a ResourceIconSource built from the context.
 */
package com.fenvolia.taskerm.notification;

import android.content.Context;

import com.fenvolia.taskerm.genericaction.GenericActionActivity;
import com.fenvolia.taskerm.genericaction.GenericActionActivityConfigureNotificationChannel;

public class ChannelConfigNotification extends PendingActivityNotification {
    public ChannelConfigNotification(Context context, String channelId) {
        super(context, (GenericActionActivity)(new GenericActionActivityConfigureNotificationChannel(channelId, null, null, 6, null)), (String)null, (IconSource)null, 12, null);
    }
}

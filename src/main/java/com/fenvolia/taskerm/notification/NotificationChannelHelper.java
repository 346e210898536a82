/*
 * Static helpers over the Android O notification channel API: they look up, list and delete
 * channels and groups, judge a channel's importance, apply a batched edit or delete request and
 * build settings intents. Most lookups go through getChannel or the NotificationManager from
 * NotificationContextKt. They give null, false or no action when the device is before Oreo or no
 * manager is available.
 */
package com.fenvolia.taskerm.notification;

import android.annotation.TargetApi;
import android.app.NotificationChannel;
import android.app.NotificationChannelGroup;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.fenvolia.taskerm.util.AndroidVersion;
import com.fenvolia.taskerm.util.AppUtils;
import com.fenvolia.taskerm.util.DebugReportsKt;
import com.fenvolia.taskerm.util.StringUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import net.ixletro.android.taskerm.NotificationListenerService;
import net.ixletro.android.taskerm.TaskerLog;

public final class NotificationChannelHelper {
    public static final boolean isHighImportance(int importance) {
        // Importance above 3 (IMPORTANCE_DEFAULT) counts as high, so 4 gives true and 3 gives
        // false.
        return isImportanceAboveMin(importance);
    }

    private static final boolean isImportanceAboveMin(int importance) {
        boolean result = true;
        if (importance <= 3) {
            result = false;
        }
        return result;
    }

    @TargetApi(Build.VERSION_CODES.O)
    public static final NotificationChannel getChannel(Context context, String channelId) {
        // Before Oreo there are no channels, so callers get null, which the other lookups treat as
        // a missing channel.
        if (AndroidVersion.versionChecks.isBeforeOreo()) {
            return null;
        }
        NotificationManager notificationManager = NotificationContextKt.getNotificationManager(context);
        return notificationManager != null ? notificationManager.getNotificationChannel(channelId) : null;
    }

    @TargetApi(Build.VERSION_CODES.O)
    public static final void deleteChannel(Context context, String channelId) {
        if (!AndroidVersion.versionChecks.isBeforeOreo()) {
            // A null id is ignored instead of being passed to deleteNotificationChannel.
            if (channelId != null) {
                NotificationManager notificationManager = NotificationContextKt.getNotificationManager(context);
                if (notificationManager != null) {
                    notificationManager.deleteNotificationChannel(channelId);
                }
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.O)
    public static final boolean isChannelEnabled(NotificationChannel channel) {
        if (AndroidVersion.versionChecks.isBeforeOreo()) {
            return false;
        }
        if (channel != null) {
            // Importance 0 is IMPORTANCE_NONE, the state of a channel the user has blocked.
            return channel.getImportance() != 0;
        } else {
            return false;
        }
    }

    @TargetApi(Build.VERSION_CODES.O)
    public static final boolean isChannelEnabledFor(Context context, String channelId) {
        // Yields false both for a disabled channel and for one that does not exist.
        return isChannelEnabled(getChannel(context, channelId));
    }

    public static final boolean channelExists(Context context, String channelId) {
        // Also false on every version before Oreo, because getChannel returns null there.
        return getChannel(context, channelId) != null;
    }

    @TargetApi(Build.VERSION_CODES.O)
    public static final Boolean isChannelNotificationVisible(Context context, String channelId) {
        NotificationChannel channel = getChannel(context, channelId);
        // Visible means an importance of at least 2 (IMPORTANCE_LOW), and the result is null when
        // the channel is missing, which lets callers tell unknown from not visible.
        return channel != null ? Boolean.valueOf(channel.getImportance() >= 2) : null;
    }

    @TargetApi(Build.VERSION_CODES.O)
    public static final List<NotificationChannel> getChannels(Context context, String groupName) {
        if (AndroidVersion.versionChecks.isBeforeOreo()) {
            return null;
        }
        // With a group name, the full channel list is filtered by group id and gives an empty list
        // when none match, while without a group name the unfiltered list is returned.
        if (groupName != null) {
            NotificationManager notificationManager = NotificationContextKt.getNotificationManager(context);
            if (notificationManager != null) {
                List<NotificationChannel> notificationChannels = notificationManager.getNotificationChannels();
                if (notificationChannels != null) {
                    List<NotificationChannel> channelsInGroup = new ArrayList<>();
                    for (NotificationChannel channel : notificationChannels) {
                        if (Objects.equals(channel.getGroup(), groupName)) {
                            channelsInGroup.add(channel);
                        }
                    }
                    return channelsInGroup;
                }
            }
            // Null here means the channels could not be read, which differs from an empty list.
            return null;
        }
        NotificationManager notificationManager2 = NotificationContextKt.getNotificationManager(context);
        if (notificationManager2 != null) {
            return notificationManager2.getNotificationChannels();
        }
        return null;
    }

    @TargetApi(Build.VERSION_CODES.O)
    public static final NotificationChannelGroup getChannelGroup(NotificationChannel channel, Context context) {
        if (AndroidVersion.versionChecks.isBeforeOreo()) {
            return null;
        }
        if (channel == null) {
            return null;
        }
        NotificationManager notificationManager = NotificationContextKt.getNotificationManager(context);
        if (notificationManager == null) {
            return null;
        }
        List<NotificationChannelGroup> notificationChannelGroups = notificationManager.getNotificationChannelGroups();
        if (notificationChannelGroups == null) {
            return null;
        }
        // A linear scan compares group ids, so a channel whose group is null matches no group that
        // has a non-null id.
        for (NotificationChannelGroup group : notificationChannelGroups) {
            if (Objects.equals(group.getId(), channel.getGroup())) {
                return group;
            }
        }
        return null;
    }

    @TargetApi(Build.VERSION_CODES.O)
    public static final void applyChannelRequest(NotificationListenerService listenerService, NotificationAction request) {
        try {
            if (AndroidVersion.versionChecks.isBeforeOreo()) {
                return;
            }
            // Without companion support the whole request is dropped, deletes included.
            if (!AppUtils.isCompanionSupported((Context) listenerService)) {
                return;
            }
            // Each channel gets its own try block, so a failure is logged and the remaining
            // channels are still processed.
            for (NotificationChannelInfo channel : request.getAction()) {
                try {
                    switch (request.getKind()) {
                        case Edit:
                            // Updates the channel under this app's package for the current user
                            // handle.
                            listenerService.updateNotificationChannel(listenerService.getPackageName(), DebugReportsKt.getCurrentUserHandle(), channel.getChannel());
                            break;
                        case Delete: {
                            NotificationManager notificationManager = NotificationContextKt.getNotificationManager((Context) listenerService);
                            if (notificationManager != null) {
                                notificationManager.deleteNotificationChannel(channel.getChannelId());
                            }
                            break;
                        }
                        case DeleteGroup: {
                            NotificationManager notificationManager2 = NotificationContextKt.getNotificationManager((Context) listenerService);
                            if (notificationManager2 != null) {
                                // Deletes the whole group the channel belongs to, so several
                                // channels from one group repeat the delete for the same group id.
                                notificationManager2.deleteNotificationChannelGroup(channel.getChannelGroup().getId());
                            }
                            break;
                        }
                        default:
                            break;
                    }
                    // The callback runs either once per channel or once at the end
                    if (request.isEnabled()) {
                        // When enabled, the callback runs after each channel that finished without
                        // throwing, so a failing channel gets no callback and an early return
                        // gives none at all.
                        Runnable callback = request.getCallback();
                        if (callback != null) {
                            callback.run();
                        }
                    }
                } catch (Exception e) {
                    TaskerLog.logThrowableError("NotificationChannelInfo", "Couldn't " + request.getKind() + " notification channel", (Throwable) e);
                }
            }
        } finally {
            // When not enabled, the finally block runs the callback exactly once, even after an
            // early return or an exception from the request itself.
            if (!request.isEnabled()) {
                Runnable callback2 = request.getCallback();
                if (callback2 != null) {
                    callback2.run();
                }
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.O)
    public static final Intent createChannelSettingsIntent(String packageName, String channelId) {
        boolean hasPackageName = true;
        boolean hasChannelId = StringUtil.isNotNullOrEmpty(channelId);
        if (!StringUtil.isNotNullOrEmpty(packageName)) {
            hasPackageName = false;
        }
        // Both values must be non-empty to open a single channel's settings page, otherwise the
        // app-level page is used, so package "x" with an empty channel id opens the app settings
        // for "x".
        if (hasChannelId && hasPackageName) {
            Intent intent = new Intent("android.settings.CHANNEL_NOTIFICATION_SETTINGS");
            intent.putExtra("android.provider.extra.APP_PACKAGE", packageName);
            intent.putExtra("android.provider.extra.CHANNEL_ID", channelId);
            return intent;
        }
        Intent intent = new Intent("android.settings.APP_NOTIFICATION_SETTINGS");
        // The package extra is added even when it is null or empty.
        intent.putExtra("android.provider.extra.APP_PACKAGE", packageName);
        return intent;
    }
}

/*
 * Exposes one notification channel's properties as output variables prefixed "nc". The class holds
 * only a context and a channel id. The channel is looked up lazily on the first getter that needs
 * it, and its group is then resolved from that channel. Every getter tolerates a missing channel
 * or group, returning null, or false for the boolean ones. Both lookups run at most once per
 * instance, so later changes to the channel are not seen by an existing object.
 */
package com.fenvolia.taskerm.action.audio;

import android.annotation.TargetApi;
import android.app.NotificationChannel;
import android.app.NotificationChannelGroup;
import android.content.Context;
import android.os.Build;

import com.fenvolia.taskerm.inputoutput.TaskerOutputObject;
import com.fenvolia.taskerm.inputoutput.TaskerOutputVariable;
import com.fenvolia.taskerm.notification.NotificationChannelHelper;
import com.fenvolia.taskerm.util.AndroidVersion;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;

import net.ixletro.android.taskerm.R;

@TaskerOutputObject(varPrefix = "nc")
@TargetApi(Build.VERSION_CODES.O)
public final class NotificationChannelInfoForAction {
    private final Context context;
    private final String channelId;
    /**
     * Kotlin lazy caches the first result, including null, so a channel that was missing stays
     * missing for this instance.
     */
    private final Lazy channel$delegate;
    /**
     * Evaluating this first forces the channel lookup, because the group is derived from the
     * channel.
     */
    private final Lazy group$delegate;

    public NotificationChannelInfoForAction(Context context, String channelId) {
        this.context = context;
        this.channelId = channelId;
        this.channel$delegate = LazyKt.lazy(new Function0<NotificationChannel>() {
            @Override
            public NotificationChannel invoke() {
                return NotificationChannelHelper.getChannel(getContext(), getChannelId());
            }
        });
        this.group$delegate = LazyKt.lazy(new Function0<NotificationChannelGroup>() {
            @Override
            public NotificationChannelGroup invoke() {
                return NotificationChannelHelper.getChannelGroup(getChannel(), getContext());
            }
        });
    }

    private NotificationChannel getChannel() {
        return (NotificationChannel) this.channel$delegate.getValue();
    }

    private NotificationChannelGroup getGroup() {
        return (NotificationChannelGroup) this.group$delegate.getValue();
    }

    @TaskerOutputVariable(name = "name", labelResId = R.string.lv_name, htmlLabelResId = R.string.lvh_id)
    public final String getName() {
        NotificationChannel channel = getChannel();
        if (channel != null) {
            CharSequence name = channel.getName();
            if (name != null) {
                return name.toString();
            }
        }
        // Returns null when either the channel or its name is missing.
        return null;
    }

    @TaskerOutputVariable(name = "description", labelResId = R.string.lv_text, htmlLabelResId = R.string.lvh_description)
    public final String getDescription() {
        NotificationChannel channel = getChannel();
        String description = channel != null ? channel.getDescription() : null;
        // Null when the channel is missing or has no description.
        return description;
    }

    @TaskerOutputVariable(name = "enabled", labelResId = R.string.lv_enabled, htmlLabelResId = R.string.lvh_enabled)
    public final boolean getEnabled() {
        // Hands the possibly null channel straight to NotificationChannelHelper.isChannelEnabled.
        return NotificationChannelHelper.isChannelEnabled(getChannel());
    }

    @TaskerOutputVariable(name = "importance", labelResId = R.string.lv_importance, htmlLabelResId = R.string.lvh_importance)
    public final Integer getImportance() {
        NotificationChannel channel = getChannel();
        // The importance int is boxed, so null can signal a missing channel.
        return channel != null ? channel.getImportance() : null;
    }

    @TaskerOutputVariable(name = "id", labelResId = R.string.lv_id, htmlLabelResId = R.string.lvh_id)
    public final String getChannelId() {
        // Returns the id given to the constructor, even when no channel with that id exists.
        return this.channelId;
    }

    @TaskerOutputVariable(name = "group_id", labelResId = R.string.lv_group_id, htmlLabelResId = R.string.lvh_group_id)
    public final String getGroupId() {
        NotificationChannelGroup group = getGroup();
        // Null when the channel or its group is missing.
        return group != null ? group.getId() : null;
    }

    @TaskerOutputVariable(name = "group_name", labelResId = R.string.lv_group_name, htmlLabelResId = R.string.lvh_group_name)
    public final CharSequence getGroupName() {
        NotificationChannelGroup group = getGroup();
        if (group != null) {
            return group.getName();
        }
        return null;
    }

    @TargetApi(Build.VERSION_CODES.P)
    @TaskerOutputVariable(name = "group_enabled", minApi = 28, labelResId = R.string.lv_group_enabled, htmlLabelResId = R.string.lvh_group_enabled)
    public final boolean getGroupEnabled() {
        if (!AndroidVersion.versionChecks.isMarshmallowOrLater()) {
            return false;
        }
        NotificationChannelGroup group = getGroup();
        // A missing group reports false, the same as a blocked one.
        return group != null ? !group.isBlocked() : false;
    }

    /**
     * Used by both lazy initializers to reach the notification system.
     */
    public final Context getContext() {
        return this.context;
    }

}

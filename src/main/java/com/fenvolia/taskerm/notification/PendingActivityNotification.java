package com.fenvolia.taskerm.notification;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.fenvolia.taskerm.genericaction.GenericActionActivity;

import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * Creates its activity PendingIntent once in the constructor and returns that same object on every
 * createPendingIntent call.
 */
public class PendingActivityNotification extends NotificationButton {
    private final PendingIntent pendingIntent;

    public PendingActivityNotification(Context context, Intent intent, String title, IconSource icon, Bundle extraInfo, NotificationStub channel) {
        super(context, intent, title, icon, null, null, 48, null);
        // Immutable (Android 12 and later require a mutability flag) and with no update flag, an existing PendingIntent that matches both this request code and intent
        // is returned as it is. Its extras are not replaced, so distinct request codes keep
        // buttons apart.
        PendingIntent activity = PendingIntent.getActivity(context, this.nextAutoId(), intent, PendingIntent.FLAG_IMMUTABLE);
        this.pendingIntent = activity;
    }

    public PendingActivityNotification(Context context, Intent intent, String title, IconSource icon, Bundle extraInfo, NotificationStub channel, int mask, DefaultConstructorMarker marker) {
        // Bit 4 defaults the title to null, bit 8 the icon to the context's resource icon, and
        // bits 16 and 32 the extra info and channel to null.
        this(context, intent, (mask & 4) != 0 ? (String)null : title, (mask & 8) != 0 ? (IconSource)(new ResourceIconSource(context)) : icon, (mask & 16) != 0 ? (Bundle)null : extraInfo, (mask & 32) != 0 ? (NotificationStub)null : channel);
    }

    @Override
    public PendingIntent createPendingIntent() {
        return this.pendingIntent;
    }

    public PendingActivityNotification(Context context, GenericActionActivity genericAction, String title, IconSource icon) {
        // 48 is 16 + 32, so only the extra info and channel take their defaults.
        this(context, genericAction.getStartIntent(context), title, icon, null, null, 48, null);
    }

    public PendingActivityNotification(Context context, GenericActionActivity genericAction, String title, IconSource icon, int mask, DefaultConstructorMarker marker) {
        this(context, genericAction, (mask & 4) != 0 ? (String)null : title, (mask & 8) != 0 ? (IconSource)(new ResourceIconSource(context)) : icon);
    }
}

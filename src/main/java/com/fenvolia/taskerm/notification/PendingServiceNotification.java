/*
 * Notification button whose tap starts a service. The constructor turns the intent into an
 * immutable service PendingIntent once, and createPendingIntent returns that same object each
 * time. Two convenience constructors take a GenericActionService and use its start intent. The
 * mask constructors fill in defaults for the arguments whose bits are set.
 */
package com.fenvolia.taskerm.notification;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.fenvolia.taskerm.genericaction.GenericActionService;

import kotlin.jvm.internal.DefaultConstructorMarker;

public class PendingServiceNotification extends NotificationButton {
    /**
     * Created once in the constructor, so its request code stays fixed for the button's lifetime.
     */
    private final PendingIntent pendingIntent;

    /**
     * Returns the stored PendingIntent instead of building a new one, so repeated calls give the
     * same object.
     */
    @Override
    public PendingIntent createPendingIntent() {
        return this.pendingIntent;
    }

    public PendingServiceNotification(Context context, Intent intent, String title, IconSource icon, Bundle extraInfo, NotificationStub chan) {
        super(context, intent, title, icon, null, null, 48, null);
        // Immutable (Android 12 and later require a mutability flag) and with no update flag, a matching existing PendingIntent is returned with its original extras.
        // The request code from nextAutoId keeps separate buttons apart.
        PendingIntent service = PendingIntent.getService(context, this.nextAutoId(), intent, PendingIntent.FLAG_IMMUTABLE);
        this.pendingIntent = service;
    }

    /**
     * Mask bits work as follows: 4 nulls the title, 8 replaces the icon with a ResourceIconSource
     * of the context, and 16 and 32 null the extras and channel. For example, mask 12 yields a
     * null title and that default icon.
     */
    public PendingServiceNotification(Context context, Intent intent, String title, IconSource icon, Bundle extraInfo, NotificationStub chan, int mask, DefaultConstructorMarker marker) {
        this(context, intent, (mask & 4) != 0 ? (String)null : title, (mask & 8) != 0 ? (IconSource)(new ResourceIconSource(context)) : icon, (mask & 16) != 0 ? (Bundle)null : extraInfo, (mask & 32) != 0 ? (NotificationStub)null : chan);
    }

    public PendingServiceNotification(Context context, GenericActionService genericAction, String title, IconSource icon) {
        // Mask 48 nulls the extras and channel but keeps the given title and icon.
        this(context, genericAction.getStartIntent(context), title, icon, (Bundle)null, (NotificationStub)null, 48, null);
    }

    /**
     * Bits 4 and 8 act as in the intent constructor before the GenericActionService constructor
     * runs.
     */
    public PendingServiceNotification(Context context, GenericActionService genericAction, String title, IconSource icon, int mask, DefaultConstructorMarker marker) {
        this(context, genericAction, (mask & 4) != 0 ? (String)null : title, (mask & 8) != 0 ? (IconSource)(new ResourceIconSource(context)) : icon);
    }
}

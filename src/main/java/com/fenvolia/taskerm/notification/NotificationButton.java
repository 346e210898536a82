/*
 * Base for notification action buttons that holds a context, title, icon and extras and turns them
 * into a Notification.Action whose pending intent comes from the subclass. It also hands out
 * increasing ids that are persisted in an integer preference under one fixed key.
 */
package com.fenvolia.taskerm.notification;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.fenvolia.taskerm.preferences.IntPreference;

import net.ixletro.android.taskerm.PackageTools;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.MutablePropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KProperty;

public abstract class NotificationButton {
    private final Context context;
    private final Intent intent;
    private final NotificationStub handler;
    private final Bundle extras;
    private final IconSource icon;
    private final String title;
    private final IntPreference lastAutoIdStore;

    private NotificationButton(Context context, Intent intent, String title, IconSource icon, Bundle extras, NotificationStub handler) {
        this.context = context;
        this.intent = intent;
        this.title = title;
        this.icon = icon;
        this.extras = extras;
        this.handler = handler;
        // Every instance opens the same preference key, so ids keep counting up across instances.
        lastAutoIdStore = new IntPreference(this.context, 0, null, "lastAutoIdNotificationAction", 6, null);
    }

    // Each set bit in mask replaces the matching argument with its default value
    NotificationButton(Context context, Intent intent, String title, IconSource icon, Bundle extras, NotificationStub handler, int mask, DefaultConstructorMarker defaultConstructorMarker) {
        // Bit 4 nulls the title, bit 8 swaps the icon for the resource from
        // AppUtils.getTaskerIconId, and bits 16 and 32 null the extras and the handler, while
        // context and intent are never defaulted.
        this(context, intent, ((mask & 4) != 0 ? null : title), ((mask & 8) != 0 ? new ResourceIconSource(context) : icon), ((mask & 16) != 0 ? null : extras), ((mask & 32) != 0 ? null : handler));
    }

    static final KProperty[] lastAutoIdProperties = new KProperty[]{(KProperty) Reflection.mutableProperty1(new MutablePropertyReference1Impl(Reflection.getOrCreateKotlinClass(NotificationButton.class), "lastAutoId", "getLastAutoId()I"))};

    private void setLastAutoId(int lastAutoId) {
        this.lastAutoIdStore.setValue((Object) this, lastAutoIdProperties[0], lastAutoId);
    }

    private int getLastAutoId() {
        return ((Number) this.lastAutoIdStore.getValue(this, lastAutoIdProperties[0])).intValue();
    }

    /**
     * Returns the stored id and saves that value plus one, so a stored 5 returns 5 and leaves 6,
     * and the class-wide lock keeps two instances from handing out the same id.
     */
    protected final int nextAutoId() {
        synchronized (NotificationButton.class) {
            int lastAutoId = getLastAutoId();
            setLastAutoId(lastAutoId + 1);
            return lastAutoId;
        }
    }

    public abstract PendingIntent createPendingIntent();

    public final Notification.Action buildAction() {
        // A missing title is detected only here, not at construction.
        if (this.title == null) {
            throw new RuntimeException("Notification Buttons need a title");
        }
        // Only a ResourceIconSource supplies its own id, any other icon falls back to the app
        // icon, and createPendingIntent is called anew on every build.
        Notification.Action.Builder builder = new Notification.Action.Builder((this.icon instanceof ResourceIconSource) ? ((ResourceIconSource) this.icon).getIconResId() : PackageTools.getAppIconResource(this.context), (CharSequence) this.title, createPendingIntent());
        if (extras != null) builder.addExtras(extras);
        Notification.Action build = builder.build();
        return build;
    }
}

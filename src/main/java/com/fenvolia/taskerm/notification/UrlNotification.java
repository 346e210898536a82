/*
 * Button that opens url through the view intent built by applyViewIntent. Mask 60 leaves the
 * title, extras and channel null and uses the context-based resource icon.
 */
package com.fenvolia.taskerm.notification;

import android.content.Context;
import android.content.Intent;

import com.fenvolia.taskerm.util.TaskerUtilKt;

import kotlin.jvm.internal.DefaultConstructorMarker;

public class UrlNotification extends PendingActivityNotification {

    public UrlNotification(Context context, String url, boolean allowExternalApps) {
        super(context, TaskerUtilKt.applyViewIntent(new Intent(), context, url, allowExternalApps), null, null, null, null, 60, null);
    }

    /**
     * Mask bit 4 defaults allowExternalApps to false, for example when a caller gives only context
     * and url.
     */
    public UrlNotification(Context context, String url, boolean allowExternalApps, int mask, DefaultConstructorMarker marker) {
        this(context, url, (mask & 4) != 0 ? false : allowExternalApps);
    }
}

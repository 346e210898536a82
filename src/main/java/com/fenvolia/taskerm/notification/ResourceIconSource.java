package com.fenvolia.taskerm.notification;

import android.content.Context;

import com.fenvolia.taskerm.util.AppUtils;

public final class ResourceIconSource extends IconSource {
    private final int iconResId;

    public final int getIconResId() {
        return this.iconResId;
    }

    public ResourceIconSource(int iconResId) {
        super(null);
        this.iconResId = iconResId;
    }

    /**
     * Uses AppUtils.getTaskerIconId as the resource id; NotificationButton falls back to this
     * when its icon is defaulted.
     */
    public ResourceIconSource(Context context) {
        this(AppUtils.getTaskerIconId(context));
    }

}

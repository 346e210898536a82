package com.fenvolia.taskerm.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

/**
 * App and package lookups through the PackageManager.
 */
public final class AppUtils {
    private AppUtils() {
    }

    /**
     * The activity that opens web links by default, or null when none is set (the system would
     * ask the user to choose).
     */
    public static ComponentName getWebBrowserComponent(Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://"));
        ResolveInfo info = context.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
        if (info == null || info.activityInfo == null) return null;
        ActivityInfo activity = info.activityInfo;
        // The resolver activity of the "android" package stands for "no default yet".
        if ("android".equals(activity.packageName)) return null;
        return new ComponentName(activity.packageName, activity.name);
    }

    /**
     * The class name of the package's launcher activity, or null when it has none.
     */
    public static String getLaunchActivityClassName(PackageManager packageManager, String packageName) {
        Intent intent = packageManager.getLaunchIntentForPackage(packageName);
        ComponentName component = intent == null ? null : intent.getComponent();
        return component == null ? null : component.getClassName();
    }
}

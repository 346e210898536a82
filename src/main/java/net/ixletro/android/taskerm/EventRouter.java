package net.ixletro.android.taskerm;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * Routes what the accessibility service sees to the monitor: events count while the monitor is
 * enabled, notification events wait while it is not started, and a fired notification event
 * reaches MonitorService as a NOTORUM intent (title, pkg, cls).
 */
public final class EventRouter {
    private static Context appContext;

    public static boolean matches(Context context, String pkg, String cls) {
        appContext = context.getApplicationContext();
        return MonitorService.isEnabled(context);
    }

    public static boolean isPaused() {
        return appContext == null || !StorageUtil.getStatePrefs(appContext).getBoolean("mStarted", false);
    }

    public static void fireEvent(Context context, String pkg, String cls, String title, String text, String subText,
                                 String category, Bundle extras, String[] texts, boolean fromAccessibility) {
        Intent intent = new Intent("net.ixletro.android.tasker.NOTORUM")
                .putExtra("title", title).putExtra("pkg", pkg).putExtra("cls", cls);
        MonitorService.handleIntent(context, intent, -1);
    }
}

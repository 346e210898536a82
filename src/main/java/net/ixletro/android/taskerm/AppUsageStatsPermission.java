package net.ixletro.android.taskerm;

import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.os.Process;
import android.provider.Settings;

/** Usage access: what lets the app see which app is in front. */
public class AppUsageStatsPermission {
    public static boolean isGranted(Context context) {
        AppOpsManager ops = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        return ops != null && ops.unsafeCheckOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(),
                context.getPackageName()) == AppOpsManager.MODE_ALLOWED;
    }

    /** Opens the system screen where the user grants usage access. */
    public static void request(Activity activity) {
        StorageUtil.tryStartActivity(activity, new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS));
    }
}

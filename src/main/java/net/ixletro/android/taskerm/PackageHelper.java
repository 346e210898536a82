package net.ixletro.android.taskerm;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/** The app's own package, read once per process. */
public class PackageHelper {
    private static PackageInfo ownPackage;

    public static synchronized void initPackage(Context context) {
        if (ownPackage == null) {
            try {
                ownPackage = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            } catch (PackageManager.NameNotFoundException e) {
                TaskerLog.logError("PackageHelper", "own package not found: " + context.getPackageName());
            }
        }
    }
}

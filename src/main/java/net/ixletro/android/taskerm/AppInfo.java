package net.ixletro.android.taskerm;

import android.content.ComponentName;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;

/** One launchable activity in the app picker: package, class and label; the icon loads once. */
public class AppInfo {
    public final String packageName, className, label;
    private Bitmap icon;

    public AppInfo(String packageName, String className, String label) {
        this.packageName = packageName;
        this.className = className;
        this.label = label;
    }

    public synchronized Bitmap getIcon(PackageManager pm) {
        if (icon == null) {
            try {
                icon = BitmapUtils.drawableToBitmap(pm.getActivityIcon(new ComponentName(packageName, className)));
            } catch (PackageManager.NameNotFoundException e) {
                TaskerLog.logDebug("AppInfo", "no icon: " + packageName + "/" + className);
            }
        }
        return icon;
    }
}

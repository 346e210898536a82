package net.ixletro.android.taskerm;

import android.content.ComponentName;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

/** An app, or one activity of it, with the label shown for it. */
public class AppArg extends ArgBase {
    private String packageName, className, label;

    public static String getTypeName() { return "App"; }
    public static int getVersion() { return 1; }

    public AppArg(String packageName, String className, String label) {
        this.packageName = packageName;
        this.className = className;
        this.label = label;
    }

    public AppArg(PackedObject po) {
        super(po, getTypeName(), getVersion());
        packageName = po.getString("pkg", null);
        className = po.getString("cls", null);
        label = po.getString("label", null);
    }

    public String getPackageName() { return packageName; }
    public String getClassName() { return className; }

    public String getLabel() { return label != null ? label : packageName; }

    /** The activity's icon, else the app's; null when the app is not installed. */
    public Drawable loadIcon(PackageManager pm) {
        try {
            return className == null ? pm.getApplicationIcon(packageName) : pm.getActivityIcon(new ComponentName(packageName, className));
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    @Override
    public PackedObject pack(int parentVersion) {
        PackedObject po = new PackedObject(getTypeName(), getVersion());
        packBase(po, parentVersion);
        if (packageName != null) po.putString("pkg", packageName);
        if (className != null) po.putString("cls", className);
        if (label != null) po.putString("label", label);
        return po;
    }
}

package net.ixletro.android.taskerm;

import android.content.Context;

import com.fenvolia.taskerm.util.AppUtils;

/** Written under its class name with its base name in a base attribute. */
public class AppSelectResult {
    public static String getTypeName() { return "AppSelectResult"; }
    public static String getClassName() { return "AppSelectResult"; }
    public static String getBaseName() { return "App"; }
    public static int getVersion() { return 1; }

    private String packageName, name;

    public String getPackageName() { return packageName; }
    public boolean hasName() { return name != null && !name.isEmpty(); }
    public String getName() { return name; }
    /** The app's label. */
    public String describe(Context context) { return AppUtils.getAppLabel(context, packageName); }
}

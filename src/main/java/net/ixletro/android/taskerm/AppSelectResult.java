package net.ixletro.android.taskerm;

/** Written under its class name with its base name in a base attribute. */
public class AppSelectResult {
    public static String getTypeName() { return "AppSelectResult"; }
    public static String getClassName() { return "AppSelectResult"; }
    public static String getBaseName() { return "App"; }
    public static int getVersion() { return 1; }
}

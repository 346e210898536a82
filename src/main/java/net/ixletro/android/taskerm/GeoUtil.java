package net.ixletro.android.taskerm;

public class GeoUtil {
    public static String getTypeName() { return "GeoUtil"; }
    public static int getVersion() { return 1; }
}

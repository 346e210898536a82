package net.ixletro.android.taskerm;

import android.content.Context;

public class GeoUtil {
    public static String getTypeName() { return "GeoUtil"; }
    public static int getVersion() { return 1; }

    private String name;
    private double lat, lng;

    public boolean hasName() { return name != null && !name.isEmpty(); }
    public String getName() { return name; }
    public String describe(Context context) { return lat + "," + lng; }
}

package net.ixletro.android.taskerm;

import android.content.Context;
import android.location.LocationManager;

public class GeoUtil {
    public static String getTypeName() { return "GeoUtil"; }
    public static int getVersion() { return 1; }

    /** Whether the location provider is on; false when it can't be asked. */
    public static boolean isProviderEnabled(LocationManager manager, String provider) {
        try {
            return manager.isProviderEnabled(provider);
        } catch (Exception e) {
            return false;
        }
    }

    private String name;
    private double lat, lng;

    public boolean hasName() { return name != null && !name.isEmpty(); }
    public String getName() { return name; }
    public String describe(Context context) { return lat + "," + lng; }
}

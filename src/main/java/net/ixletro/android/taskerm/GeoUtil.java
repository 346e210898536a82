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

    /** A position written "lat,lng" (as describe writes it) as {lat, lng}. */
    public static double[] stringToCoords(String pos) {
        String[] parts = pos.split(",");
        return new double[] { Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim()) };
    }

    public static double[] latLngToCoords(com.google.android.gms.maps.model.LatLng latLng) {
        return new double[] { latLng.latitude, latLng.longitude };
    }

    public static com.google.android.gms.maps.model.LatLng toLatLng(double lat, double lng) {
        return new com.google.android.gms.maps.model.LatLng(lat, lng);
    }

    private String name;
    private double lat, lng;

    public boolean hasName() { return name != null && !name.isEmpty(); }
    public String getName() { return name; }
    public String describe(Context context) { return lat + "," + lng; }
}

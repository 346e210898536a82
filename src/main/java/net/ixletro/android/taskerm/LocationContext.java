package net.ixletro.android.taskerm;

import android.content.Context;

/** A place: latitude, longitude and radius in metres. */
public class LocationContext extends PackedContext {
    public static String getTypeName() { return "Loc"; }

    LocationContext(PackedObject data, int profileId) { super(data, 1, profileId); }

    public String describe(Context context) {
        return data.getString("lat", "?") + "," + data.getString("lng", "?") + " " + data.getInt("rad", 0) + "m";
    }

    String summary(android.content.Context context) { return describe(context); }
}

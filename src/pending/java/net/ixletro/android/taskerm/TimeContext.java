package net.ixletro.android.taskerm;

import android.content.Context;

/** A time range: from and to as hh:mm. */
public class TimeContext extends PackedContext {
    public static String getTypeName() { return "Time"; }

    TimeContext(PackedObject data, int profileId) { super(data, 2, profileId); }

    public String describe(Context context) {
        return data.getString("from", "") + " - " + data.getString("to", "");
    }

    String summary(android.content.Context context) { return describe(context); }
}

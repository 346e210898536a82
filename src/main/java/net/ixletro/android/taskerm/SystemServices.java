package net.ixletro.android.taskerm;

import android.content.Context;
import android.hardware.SensorManager;

/**
 * System services looked up by their callers' tags: a failed lookup is logged under the tag and
 * gives null.
 */
public class SystemServices {
    public static SensorManager getSensorManager(Context context, String tag) {
        return (SensorManager) UiHelper.getSystemServiceSafe(context, Context.SENSOR_SERVICE, "SS", tag);
    }
}

// Stand-in for the CyanogenMod platform SDK's cyanogenmod.os.Build: the platform SDK level from the system properties (0 off CyanogenMod).
package cyanogenmod.os;

import android.os.SystemProperties;

public class Build {
    public static class CM_VERSION {
        public static final int SDK_INT = SystemProperties.getInt("ro.cm.build.version.plat.sdk", 0);
    }
}

package net.ixletro.android.taskerm;

public class OrientationMapper {
    public static String getTypeName() { return "OrientationMapper"; }
    public static int getVersion() { return 1; }

    /** A scene's orientation setting (Scene.ORIENTATION_*) as an activity's requested orientation. */
    public static int toActivityOrientation(int setting) {
        switch (setting) {
            case Scene.ORIENTATION_PORTRAIT: return android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
            case Scene.ORIENTATION_LANDSCAPE: return android.content.pm.ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
            default: return android.content.pm.ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
        }
    }
}

package net.ixletro.android.taskerm;

import android.net.Uri;

/** Icon packs: apps whose drawables can be picked as icons. */
public class IpackUtil {
    public static Uri getDrawableUri(String packName, String drawableName) {
        return Uri.parse("android.resource://" + packName + "/drawable/" + drawableName);
    }
}

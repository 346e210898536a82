package net.ixletro.android.taskerm;

import java.io.File;

/** The user's image sets: one folder each under the app's folder. */
public class ImageSelect {
    /** The folder holding the image sets, or null without storage. */
    public static File getDir() {
        return StorageUtil.getExternalStorageDir() == null ? null : new File(StorageUtil.getAppDataDir(), "icons");
    }
}

package net.ixletro.android.taskerm;

import android.content.Context;
import android.content.Intent;

import java.io.File;

/** The user's image sets: one folder each under the app's folder. */
public class ImageSelect {
    /** The folder holding the image sets, or null without storage. */
    public static File getDir() {
        return StorageUtil.getExternalStorageDir() == null ? null : new File(StorageUtil.getAppDataDir(), "icons");
    }

    /** Picks an image; flags say which kinds may be picked. */
    public static Intent makeIntent(Context context, int flags) {
        return new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
    }

    /** The picked image as an icon, or null when none came back. */
    public static ActionIcon getResultIcon(Intent result) {
        if (result == null || result.getData() == null) return null;
        ActionIcon icon = new ActionIcon();
        android.net.Uri uri = result.getData();
        icon.setFilePath("file".equals(uri.getScheme()) ? uri.getPath() : uri.toString());
        return icon;
    }
}

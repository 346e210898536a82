/*
 * Renders an image file as a square bitmap by handing its path to an ActionIcon.
 */
package com.fenvolia.taskerm.navigationbar;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import net.ixletro.android.taskerm.ActionIcon;

final class FileIconResolver implements IconResolver {
    public FileIconResolver() {
    }

    @Override
    public Bitmap resolve(Context context, String fileName, int iconSize) {
        // Parsing and reading the path back decodes percent-escapes, e.g. "a%20b.png" becomes "a
        // b.png".
        Uri fileUri = Uri.parse("file:///" + fileName);
        ActionIcon icon = new ActionIcon();
        icon.setFilePath(fileUri.getPath());
        return icon.toBitmap(context, iconSize, iconSize, "IconProviderFile");
    }
}

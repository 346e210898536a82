package com.fenvolia.taskerm.navigationbar;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import net.ixletro.android.taskerm.BitmapUtils;

final class FileIconResolver implements IconResolver {
    public FileIconResolver() {
    }

    @Override
    public Bitmap resolve(Context context, String fileName, int iconSize) {
        Uri fileUri = Uri.parse("file:///" + fileName);
        return BitmapUtils.loadBitmap(context, fileUri, iconSize, iconSize, 0, "IconProviderFile");
    }
}

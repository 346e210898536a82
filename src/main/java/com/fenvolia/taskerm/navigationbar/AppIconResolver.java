/*
 * Fetches the icon of the app named by the value through AppUtils.getAppIcon, asking for a square
 * bitmap of the given size; the other request fields are fixed.
 */
package com.fenvolia.taskerm.navigationbar;

import android.content.Context;
import android.graphics.Bitmap;

import com.fenvolia.taskerm.util.AppUtils;
import com.fenvolia.taskerm.util.IntentArgs;

final class AppIconResolver implements IconResolver {
    public AppIconResolver() {
    }

    @Override
    public Bitmap resolve(Context context, String appName, int iconSize) {
        return AppUtils.getAppIcon(context, new IntentArgs("IconProviderApp", appName, null, iconSize, iconSize, 4, null));
    }
}

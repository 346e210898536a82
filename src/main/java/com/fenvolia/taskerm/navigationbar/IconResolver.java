/*
 * Contract for turning a value into a square bitmap of the given pixel size; IconProvider treats a
 * null result as no icon.
 */
package com.fenvolia.taskerm.navigationbar;

import android.content.Context;
import android.graphics.Bitmap;

interface IconResolver {
    Bitmap resolve(Context context, String iconValue, int iconSize);
}

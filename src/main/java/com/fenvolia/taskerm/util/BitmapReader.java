/*
 * Decodes the buffered stream bytes into an image. BitmapFactory returns null for data it cannot
 * decode, and this turns that into a RuntimeException.
 */
package com.fenvolia.taskerm.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public final class BitmapReader extends BaseByteReader {
    @Override
    public Bitmap convert(byte[] genericByteArray) {
        Bitmap bmp = BitmapFactory.decodeByteArray(genericByteArray, 0, genericByteArray.length);
        if (bmp != null) {
            return bmp;
        }
        throw new RuntimeException("Invalid Bitmap from stream");
    }
}

/*
 * Bitmap helpers. One reads the EXIF orientation tag as clockwise degrees. Another rotates a
 * decoded bitmap by that angle, read from the file it came from. A third fits a bitmap inside a
 * maximum box while keeping its aspect ratio. The last compresses a bitmap into a byte array. Only
 * rotateBitmap calls another helper here.
 */
package com.fenvolia.taskerm.imaging;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public final class ImageUtilsKt {
    public static final float getExifRotation(ExifInterface exif) {

        Integer rotationInDegrees = null;
        // A missing tag defaults to 1 and ends as 0. Only 3, 6 and 8 give a rotation (180, 90 and
        // 270); mirrored orientations such as 2, 4, 5 and 7 also give 0.
        int orientation = exif.getAttributeInt("Orientation", 1);

        if (orientation != 3) {

            if (orientation != 6) {

                if (orientation != 8) {
                    return (float) 0;
                } else {
                    rotationInDegrees = 270;
                }
            } else {
                rotationInDegrees = 90;
            }
        } else {
            rotationInDegrees = 180;
        }


        return (float) rotationInDegrees;
    }

    public static final Bitmap scaleBitmap(Bitmap bitmap, Integer maxWidth, Integer maxHeight) {

        // A null limit means no scaling at all, so even a null or recycled bitmap is returned as
        // it is in that case.
        if (maxWidth == null || maxHeight == null) {
            return bitmap;
        }

        if (bitmap == null || bitmap.isRecycled()) {
            return null;
        }

        int bitmapWidth = bitmap.getWidth();

        // The Integer limits are unboxed for these comparisons, so the values are compared, not
        // the object references.
        if (maxWidth == bitmapWidth) {
            int bitmapHeight = bitmap.getHeight();

            if (maxHeight == bitmapHeight) {
                return bitmap;
            }
        }

        // A zero or negative limit also returns the bitmap unchanged.
        if (maxHeight > 0 && maxWidth > 0) {
            float ratio = (float) bitmap.getWidth() / (float) bitmap.getHeight();

            float windowRatio;
            float scaledWidth;
            float scaledHeight;
            windowRatio = (float) maxWidth / (float) maxHeight;

            // Keep the bitmap's aspect ratio, fitting the limiting side
            scaledWidth = windowRatio > ratio ? ratio * (float) maxHeight : (float) maxWidth;
            scaledHeight = windowRatio > ratio ? (float) maxHeight : (float) maxWidth / ratio;
            // The float sizes are truncated, not rounded, when converted to int.
            Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, (int) scaledWidth, (int) scaledHeight, true);
            return scaledBitmap;
        } else {
            return bitmap;
        }
    }

    public static final Bitmap rotateBitmap(Bitmap bitmap, String bitmapFilePath) throws IOException {

        ExifInterface exif = new ExifInterface(bitmapFilePath);
        float rotation = getExifRotation(exif);
        // With no rotation the same Bitmap instance is returned, so callers can't assume a new
        // copy.
        if (rotation == (float) 0) {
            return bitmap;
        } else {
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            Matrix matrix = new Matrix();
            matrix.setRotate(rotation);
            // The full source rectangle is redrawn through the rotation matrix; for 90 or 270
            // degrees the result's width and height are swapped.
            Bitmap rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, false);
            return rotatedBitmap;
        }
    }

    public static final byte[] compressToBytes(Bitmap bitmap, Bitmap.CompressFormat compressFormat, int quality) {

        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        // For lossless formats such as PNG the quality value is ignored.
        bitmap.compress(compressFormat, quality, (OutputStream) outputStream);

        byte[] bytes = outputStream.toByteArray();
        return bytes;
    }
}

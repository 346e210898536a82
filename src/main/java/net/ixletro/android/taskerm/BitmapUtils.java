package net.ixletro.android.taskerm;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

public class BitmapUtils {
    /** An ARGB bitmap, or null when there is no memory for it. */
    public static Bitmap createBitmap(int width, int height) {
        try {
            return Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        } catch (OutOfMemoryError e) {
            return null;
        }
    }

    /** The drawable scaled to fit width x height (keeping its shape, centred) and tinted colour; null without memory. */
    public static Bitmap fitBitmap(Drawable d, int width, int height, int colour) {
        Bitmap b = createBitmap(width, height);
        if (b != null) {
            float scale = Math.min(width / (float) Math.max(d.getIntrinsicWidth(), 1), height / (float) Math.max(d.getIntrinsicHeight(), 1));
            int w = Math.round(d.getIntrinsicWidth() * scale), h = Math.round(d.getIntrinsicHeight() * scale);
            d.setBounds((width - w) / 2, (height - h) / 2, (width + w) / 2, (height + h) / 2);
            d.setTint(colour);
            d.draw(new Canvas(b));
        }
        return b;
    }

    /** The drawable's own bitmap, or the drawable drawn at its intrinsic size. */
    public static Bitmap drawableToBitmap(Drawable d) {
        if (d instanceof BitmapDrawable) return ((BitmapDrawable) d).getBitmap();
        Bitmap b = createBitmap(Math.max(d.getIntrinsicWidth(), 1), Math.max(d.getIntrinsicHeight(), 1));
        if (b != null) {
            Canvas canvas = new Canvas(b);
            d.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            d.draw(canvas);
        }
        return b;
    }
}

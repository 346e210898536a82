/*
 * Draws an oval filling the requested bitmap size: an optional stroke oval first, then a shaded
 * fill on top using the same bounds.
 */
package net.ixletro.android.taskerm;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.os.Bundle;

public class CircleIcon extends ShapeStyle {
    public CircleIcon(String startColourKey) {
        setStartColor(startColourKey);
    }

    final public Bitmap createIcon(Context c, int w, int h, Bundle opts, String externalMessage) {
        Bitmap b = BitmapUtils.createBitmap(w, h);
        if (b != null) {
            Canvas canvas = new Canvas(b);

            // Both ovals use a rectangle inset by strokeWidth on every side, so a 48x48 icon with
            // stroke 2 draws within 2..46.
            if (strokeWidth > 0) {
                canvas.drawOval(new RectF(strokeWidth, strokeWidth,
                                w - strokeWidth, h - strokeWidth),
                        createStrokePaint(c, true, opts));
            }

            canvas.drawOval(new RectF(strokeWidth, strokeWidth,
                    w - strokeWidth, h - strokeWidth), createShadedPaint(c, w, h, opts));
        }

        return b;
    }
}

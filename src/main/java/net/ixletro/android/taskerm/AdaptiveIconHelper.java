/*
 * Renders an adaptive launcher icon into a Bitmap, reaching the adaptive icon class and its layer
 * getters through reflection rather than direct calls. With allLayers, the background and
 * foreground are stacked and drawn at their combined intrinsic size; otherwise only the foreground
 * is converted. A missing class or getter is logged once at the end, and the method then returns
 * null.
 */
package net.ixletro.android.taskerm;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;

import java.lang.reflect.Method;

public class AdaptiveIconHelper
{
    public static Bitmap adaptiveIconToBitmap(Drawable drawable, boolean allLayers)
    {
        Bitmap result = null;

        String error = null;

        Class aidClass = ReflectUtil.loadClass("android.graphics.drawable.AdaptiveIconDrawable");
        // A null class is treated as the adaptive icon type being unavailable, so no bitmap is
        // made.
        if (aidClass == null)
            error = "aidtb: no AID class";
        else
        {
            Method foregroundMethod = ReflectUtil.findPlainMethod(aidClass, "getForeground");
            if (foregroundMethod != null)
            {
                Drawable foreground = (Drawable) ReflectUtil.invokeMethod(foregroundMethod, drawable, 3);

                if (allLayers)
                {
                    Method backgroundMethod = ReflectUtil.findPlainMethod(aidClass, "getBackground");
                    Drawable background = (Drawable) ReflectUtil.invokeMethod(backgroundMethod, drawable, 3);

                    Drawable[] layers = new Drawable[2];

                    // The background goes at index 0 because LayerDrawable draws its layers in
                    // array order, which puts the foreground on top.
                    layers[0] = background;
                    layers[1] = foreground;

                    LayerDrawable layerDrawable = new LayerDrawable(layers);
                    result = Bitmap.createBitmap(layerDrawable.getIntrinsicWidth(), layerDrawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(result);
                    // Bounds must be set before draw; a LayerDrawable starts with empty bounds and
                    // would leave the bitmap blank.
                    layerDrawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                    layerDrawable.draw(canvas);
                }
                else
                    result = BitmapUtils.drawableToBitmap(foreground);
            } else
                error = "aidtb: no getForeground method";
        }
        if (error != null)
            TaskerLog.logError("V26", error);

        return result;
    }
}

/*
 * Draws a square colour field for a single hue: a vertical white-to-black gradient is multiplied
 * by a horizontal white-to-hue gradient. setHue stores the hue and invalidates the view, and the
 * next onDraw rebuilds only the hue gradient.
 */
package net.ixletro.android.taskerm;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ComposeShader;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

public class AmbilWarnaKotak extends View
{
    Paint paint;
    Shader valueShader;
    Shader hueShader;
    float cellCount = 200f;

    float[] hsv = new float[3];

    float dpSize;
    float boxSize;

    float hue;

    public AmbilWarnaKotak(Context context)
    {
        this(context, null);
    }

    public AmbilWarnaKotak(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public AmbilWarnaKotak(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);

        dpSize = context.getResources().getDimension(R.dimen.ambilwarna_satudp);
        // The square's side is 200 times the dimension resource, so its size follows screen
        // density.
        boxSize = dpSize * cellCount;
    }

    @Override protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);

        if (paint == null)
        {
            paint = new Paint();
            // Created once and then reused, because the vertical white-to-black gradient never
            // depends on the hue.
            valueShader = new LinearGradient(0f, 0f, 0f, boxSize,
                                             0xFFFFFFFF,0xFF000000,
                                             Shader.TileMode.CLAMP);
        }

        hsv[2] = 1.0f; // value
        hsv[1] = 1.0f; // sat
        hsv[0] = hue;
        int hueRgb = Color.HSVToColor(hsv);
        hueShader = new LinearGradient(0f, 0f, boxSize, 0f,
                                   0xFFFFFFFF, hueRgb, Shader.TileMode.CLAMP);

        // MULTIPLY gives white at top left, the pure hue at top right and black along the whole
        // bottom edge.
        ComposeShader cs = new ComposeShader(valueShader, hueShader, PorterDuff.Mode.MULTIPLY);
        paint.setShader(cs);

        canvas.drawRect(0f, 0f, boxSize, boxSize, paint);
    }

    void setHue(float h)
    {
        hue = h;
        invalidate();
    }
}

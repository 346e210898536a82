/*
 * RelativeLayout that can draw a dot grid and a solid or dashed frame, and snap coordinates to the
 * grid. The grid is centred: the first dot sits at half of size modulo cell size, and snapToGrid
 * and the offset getters use the same offset. Drawing is enabled only while the grid or the frame
 * is on. An optional callback receives the new size whenever layout reports a change.
 */
package net.ixletro.android.taskerm;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Paint.Cap;
import android.graphics.Paint.Style;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class MyRelativeLayout extends RelativeLayout
{
    private Paint gridPaint = new Paint();
    private int gridSize = 0;
    private boolean frameEnabled = false;
    private int frameColour = Color.WHITE;
    /**
     * Frame width in dp, converted with dpToPx at draw time.
     */
    private int frameWidth = 6;
    /**
     * Length in pixels of each dash and of each gap; 0 draws a solid line.
     */
    private int frameDotLength = 16;
    private static final Cap defaultCap = Cap.ROUND;
    private Paint.Cap frameCap = defaultCap;
    private OnLayoutCallback onLayoutCallback = null;

    public enum FrameStyle { Line, ShortSquareDots, LongSquareDots, ShortRoundDots, LongRoundDots};

    interface OnLayoutCallback {
        void onSize(int w, int h);
    }

    public MyRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        gridPaint.setColor(Color.WHITE);
        gridPaint.setStrokeWidth(1.0f);

    }
    public MyRelativeLayout(Context context) {
        super(context);
    }

    private void drawGridAndFrame(Canvas c) {
        int h = this.getHeight();
        int w = this.getWidth();

        if (this.gridSize > 0) {
            float gridStepF = (float) this.gridSize;
            // Example: width 105 with cell size 10 leaves 5, so the first column is at 2.5 and the
            // next ones at 12.5, 22.5 and so on up to 102.5.
            float xStart = (float) (getWidth() % gridStepF / 2.0);
            float yStart = (float) (getHeight() % gridStepF / 2.0);

            for (float x = xStart; x < w; x += gridStepF) {
                for (float y = yStart; y < h; y += gridStepF) {
                    c.drawPoint(x, y, gridPaint);
                }
            }

        }

        if (frameEnabled) {
            Paint framePaint = new Paint();
            framePaint.setStrokeCap(frameCap);
            if (frameDotLength > 0) {
                // Equal dash and gap lengths, with a phase of 1.
                framePaint.setPathEffect(new DashPathEffect(new float[]{frameDotLength, frameDotLength}, 1));
            }
            framePaint.setStyle(Style.STROKE);
            framePaint.setStrokeWidth(StorageUtil.dpToPx(frameWidth));
            framePaint.setColor(frameColour);
            c.drawRect(0, 0, w, h, framePaint);
        }
    }

    private void updateWillNotDraw() {
        // With neither grid nor frame, setWillNotDraw(true) lets the view skip onDraw. setFrame
        // and setGridCellSize call this so the flag follows their changes.
        setWillNotDraw(this.gridSize == 0 && !frameEnabled);
    }

    /**
     * Rounds p to the nearest cell boundary and adds the centring offset. Points near either end
     * go to 0 or len. Example with cell 10 and len 105: the offset is 5 / 2 = 2. p = 47 has
     * remainder 7, rounds up to 50 and becomes 52. p = 43 rounds down to 40 and becomes 42. p =
     * 105 exceeds 104 and stays 105.
     */
    private int snapToGrid(int p, int len) {
        int q = p;
        if (gridSize > 0) {
            int sum = (len % gridSize) / 2;
            if (p < sum / 2)
                q = 0;
            else {
                int ep = len - sum;
                if (p > ep + ((len - ep) / 2))
                    q = len;
                else {
                    int rem = p % gridSize;
                    q = p + (rem > gridSize / 2 ? gridSize - rem : -rem) + sum;
                }
            }
        }
        return q;
    }

    public int snapX(int x) {
        return snapToGrid(x, getWidth());
    }

    public int snapTop(int t, int h) {
        // Simplifies to snapToGrid(t + h, height) - t, the height that puts the bottom edge on the
        // grid. Example with cell 10, height 105, t = 20, h = 27: the bottom at 47 snaps to 52, so
        // the result is 32.
        return h - ((t + h) - snapToGrid((t + h), getHeight()) );
    }

    public boolean isFrameEnabled() {
        return frameEnabled;
    }

    public int snapY(int y) {
        return snapToGrid(y, getHeight());
    }

    public int snapBottom(int t, int h) {
        // Same as snapTop but one pixel less; with the snapTop example it returns 31.
        return h - ((t + h) - snapToGrid((t + h), getHeight())) - 1;
    }

    // Methods -----------------------------------------------------

    public int getGridSize() {
        return gridSize;
    }
    public int getGridXOffset() {
        // The same centring offset that drawGridAndFrame and snapToGrid use.
        return getWidth() % gridSize / 2;
    }
    public int getGridYOffset() {
        return getHeight() % gridSize / 2;
    }

    @Override
    protected void onDraw(Canvas c) {
        super.onDraw(c);
        // Also checked here because setWillNotDraw alone may not match the state if the fields
        // change without updateWillNotDraw.
        if ((gridSize > 0) || frameEnabled) {
            drawGridAndFrame(c);
        }
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Size is taken from the new bounds. The callback only runs when layout reports changed
        // bounds.
        int w = right - left;
        int h = bottom - top;

        super.onLayout(changed, left, top, right, bottom);

        if (changed) {
            if (onLayoutCallback != null)
                onLayoutCallback.onSize(w, h);
        }
    }

    // Mutators -----------------------------------------------


    public void setFrame(boolean enabled) {
        this.frameEnabled = enabled;
        updateWillNotDraw();
    }

    public void setFrameColour(int colour) { this.frameColour = colour; }

    public void setFrameDotLength(int len) { this.frameDotLength = len; }

    public void setFrameStyle(FrameStyle s) {
        switch(s) {
            case Line:
                // Line only clears the dash length and keeps the current cap; each dotted style
                // sets both length and cap.
                this.frameDotLength = 0;
                break;
            case ShortSquareDots:
                this.frameDotLength = 16;
                this.frameCap = Cap.SQUARE;
                break;
            case LongSquareDots:
                this.frameDotLength = 32;
                this.frameCap = Cap.SQUARE;
                break;
            case ShortRoundDots:
                this.frameDotLength = 16;
                this.frameCap = Cap.ROUND;
                break;
            case LongRoundDots:
                this.frameDotLength = 32;
                this.frameCap = Cap.ROUND;
                break;
            default:
        }

    }

    public void setFrameWidth(int w) { this.frameWidth = w; }

    public void setGridCellSize(int size) {
        this.gridSize = size;
        updateWillNotDraw();
    }

    public void setOnLayoutCallback(OnLayoutCallback callback) {
        this.onLayoutCallback = callback;
    }
}

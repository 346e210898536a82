/*
 * A SeekBar that can turn vertical by rotating the whole view, resize its thumb by a scale factor,
 * and paint its minimum, maximum and current values as text. Setters only store settings, and
 * onDraw applies them on each frame: it fixes the thumb bounds before the superclass draws, then
 * adds the labels. Shown values are progress offset by the stored minimum.
 */
package net.ixletro.android.taskerm;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.widget.SeekBar;

public class MySeekBar extends SeekBar
{
	public enum Orientation
	{
		Horizontal,
		VLeft,
		VRight
	}

	/**
	 * Label resource ids in the same order as the Orientation constants, so an ordinal indexes its
	 * label.
	 */
	private static final int[] orientationLabels = new int[]
	{
		R.string.ml_horizontal,
		R.string.ml_rotated_left,
		R.string.ml_rotated_right
	};

	private boolean showValues = false;
	private Orientation orientation = Orientation.Horizontal;
	private Drawable thumb = null;
	private int min = 0;
	private int indicatorTextSize = 16;
	private int indicatorPadding = 4;
	private double scale = 1.0;
	private Rect originalBounds = null;

	public MySeekBar (Context context)
	{
		super (context);
	}

	private void drawValues (Canvas canvas)
	{
		Paint paint = new Paint ();
		paint.setTextSize (indicatorTextSize);

		int h = getHeight ();
		int w = getWidth ();

		int y = h - indicatorTextSize;
		int xmin = indicatorPadding;
		String minValueString = String.valueOf (min);
		int minValueStringWidth = StorageUtil.measureText (minValueString, paint);

		String maxValueString = String.valueOf (getMax () + min);
		int xmax = w - StorageUtil.measureText (maxValueString, paint) - indicatorPadding;

		String indicatorString = String.valueOf (getProgress () + min);
		// The label is placed to end at the thumb's proportional position, so width 400, progress
		// 50 of 100 and a 20-pixel label give 180, which is then clamped to the padded range.
		float indicatorX = (float) getProgress ()/getMax ()*w;
		int indicatorWidth = StorageUtil.measureText (indicatorString, paint);
		indicatorX -= indicatorWidth;
		if (indicatorX < xmin)
			indicatorX = xmin;
		else if (indicatorX > xmax)
			indicatorX = xmax;

		paint.setColor (ThemeHelper.getPrimaryTextColour (getContext ()));
		// An end label is drawn only when the moving label does not overlap it.
		if (indicatorX > xmin + minValueStringWidth)
			canvas.drawText (minValueString, xmin, y, paint);

		if (indicatorX < xmax - indicatorWidth)
			canvas.drawText (maxValueString, xmax, y, paint);

		canvas.drawText (indicatorString, indicatorX, y, paint);
	}

	private boolean isVertical ()
	{
		return orientation != Orientation.Horizontal;
	}

	public static String [] getOrientationLabels (Resources res)
	{
		return AppResources.getStrings (res, orientationLabels);
	}

	@Override
	public void onDraw (Canvas canvas)
	{
		// manage thumb scaling
		if (thumb != null)
		{
			Rect r = thumb.getBounds();

			int h = getHeight ();
			// Rotation swaps the axes, so when vertical the thumb's cross size is its width.
			int size = isVertical () ? r.width () : r.height () ;

			// Centres the thumb vertically: a height of 60 and a size of 20 give top 20 and bottom
			// 40.
			r.top = h/2 - size/2;
			r.bottom = r.top + size;

			if (scale != 1.0)
			{
				if (originalBounds == null)
					originalBounds = new Rect (r);

				// The change is measured against the scaled original, so a 20-pixel thumb at scale
				// 1.5 grows by 5 on each side once, and later frames find no difference.
				int dw = (int) (scale * originalBounds.width ()) - r.width ();
				r.left -= dw/2;
				r.right += dw/2;
				int dh = (int) (scale * originalBounds.height ()) - r.height ();
				r.top -= dh/2;
				r.bottom += dh/2;
			}

			thumb.setBounds (r);
		}

		super.onDraw (canvas);

		if (showValues)
			drawValues (canvas);
	}

	public void setIndicatorTextSize (int x)
	{
		indicatorTextSize = x;
	}

	public void setMyMin (int v)
	{
		min = v;
	}

	public void setOrientation (Orientation o)
	{
		orientation = o;
		float dir = 0.0f;

		switch (orientation)
		{
			case Horizontal: dir = 0.0f; break;
			case VLeft: dir = -90.0f; break;
			case VRight: dir = 90.0f; break;
			default: return;
		}
		setRotation (dir);
	}

	public void setScale (double x)
	{
		scale = x;
	}

	public void setShowValues (boolean b)
	{
		showValues = b;
	}

	@Override
	public void setThumb (Drawable d)
	{
		thumb = d;
		super.setThumb (d);
	}
}

/*
 * Button that draws an optional bitmap icon over its normal rendering. The icon is scaled to fit
 * the area inside padding and margins, keeping its aspect ratio, and placed at one of nine
 * BitmapPos positions. The static tables map each position, by enum ordinal, to a label string and
 * a Gravity value, so their order must follow the enum.
 */
package net.ixletro.android.taskerm;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.Button;

public class MyButton extends Button
{
	private Bitmap icon = null;
	private Paint imagePaint = new Paint (Paint.DITHER_FLAG);
    
    // image margins in pixels
    int hm = 5;
    /**
     * hm and vm are added inside the padding on both sides, horizontally and vertically.
     */
    int vm = 5;
    
    /* The icon is scaled to fit inside these margins.
     * The aspect ratio is preserved.
     * The smaller the scale factor, the more space around the icon.
     *  
     */
    float imageScaleFactor = 0.75f;

    /**
     * The order of these constants indexes labelResIds and gravityValues through ordinal(), so
     * reordering them changes labels and gravity.
     */
    public enum BitmapPos { Centre, Top, Bottom, Left, Right, TopLeft, TopRight, BottomLeft, BottomRight};
    private BitmapPos bitmapPos = BitmapPos.Centre;
    
	private static final int[] labelResIds = {
		R.string.word_centre,
		R.string.word_top,
		R.string.word_bottom,
		R.string.word_left,
		R.string.word_right,
		R.string.ml_top_left,
		R.string.ml_top_right,
		R.string.ml_bottom_left,
		R.string.ml_bottom_right,
	};
	
	private static final int[] gravityValues = {
		Gravity.CENTER,
		Gravity.CENTER | Gravity.TOP,
		Gravity.CENTER | Gravity.BOTTOM,
		Gravity.CENTER | Gravity.LEFT,
		Gravity.CENTER | Gravity.RIGHT,
		Gravity.TOP | Gravity.LEFT,
		Gravity.TOP | Gravity.RIGHT,
		Gravity.BOTTOM | Gravity.LEFT,
		Gravity.BOTTOM | Gravity.RIGHT,
	};
	
	/**
	 * Indexes by ordinal; for example, TopRight (ordinal 6) gives TOP | RIGHT.
	 */
	public static int gravityFor(BitmapPos bp) {return gravityValues[ bp.ordinal() ]; }
	
	public static String[] getLabels(Resources r) {
		return AppResources.getStrings(r, labelResIds);
	}

	/**
	 * Mirrors a position through the centre, and Centre maps to itself. The final return is only
	 * reached if a constant is missing from the switch.
	 */
	public static BitmapPos opposite(BitmapPos bp) {
		switch (bp) {
		case Centre: return BitmapPos.Centre;
		case Left: return BitmapPos.Right;
		case Right: return BitmapPos.Left;
		case Top: return BitmapPos.Bottom;
		case Bottom: return BitmapPos.Top;
		case TopLeft: return BitmapPos.BottomRight;
		case TopRight: return BitmapPos.BottomLeft;
		case BottomLeft: return BitmapPos.TopRight;
		case BottomRight: return BitmapPos.TopLeft;
		}
		return BitmapPos.Centre;
	}
	
	public MyButton(Context context, AttributeSet attrs) {
        super(context, attrs);  	
    }

	public MyButton(Context context) {
        super(context);  	
    }
	
    @Override
   	public void onDraw(Canvas c) {
           
       // The icon is drawn after super.onDraw, so it appears on top of the button's background and
       // text.
       super.onDraw(c); 

       if(icon != null) {
       	Rect bounds = new Rect (0, 0, icon.getWidth(), icon.getHeight());
       	Rect position = new Rect ();

		int wm, hmu;

		int left = getPaddingLeft();
		int right = getPaddingRight();
		int topm = getPaddingTop();
		int bottomm = getPaddingBottom();

		int voffset = topm + vm;
		int hoffset = left + hm;

       	// potential image (drawing) area
	    int iarea_width = getWidth() - (2 * hm) - (left + right);
	    // Example: width 200 with padding 10 and 10 and hm 5 leaves 200 - 10 - 20 = 170 pixels of
	    // width for the icon.
	    int iarea_height = getHeight() - (2 * vm) - (topm + bottomm);

	    float aspectRatio = ((float)icon.getWidth()) / icon.getHeight();

	    // When there is text, the icon gets half the area so it can share the space. Top and
	    // Bottom halve the height; every other non-Centre position, corners included, halves the
	    // width.
	    if (!TextUtils.isEmpty(getText())) {
	    	if (this.bitmapPos == BitmapPos.Top || this.bitmapPos == BitmapPos.Bottom) {
	    		iarea_height /= 2;
	    	} else if (this.bitmapPos != BitmapPos.Centre) {
	    		iarea_width /= 2;
	    	}
	    }

	    // Centres refer to the possibly halved area, so for Left the centre lies in the left half
	    // of the button.
	    int centre_x = hoffset + iarea_width / 2;
	    int centre_y = voffset + iarea_height / 2;

        // crude
        float a = (float)iarea_width / icon.getWidth();
	    // Picks which side to fit. Example: area 100x40 with a 50x50 icon; the area is relatively
	    // wider than the icon, so height fits, so hmu=30 and wm=30.
	    if ( (float)iarea_width * icon.getHeight() >= (float)iarea_height * icon.getWidth() ) {
	    	// scale h to area
	    	hmu = (int) (imageScaleFactor * ((float)iarea_height));
	    	// Integer truncation can make the drawn size one pixel smaller than the exact aspect
	    	// ratio.
	    	wm = (int) (hmu * aspectRatio);
	    } else {
	    	// scale w to area 
	    	wm = (int) (imageScaleFactor * ((float)iarea_width));
	    	hmu = (int)((float)wm /aspectRatio);
	    }
		
		// Top uses the top offset and Bottom sits flush with the bottom margin. In the last
		// branch, Left-side positions start at the left offset and the rest sit flush right.
		// Corner positions are centred vertically, like Left and Right.
		if (this.bitmapPos == BitmapPos.Centre) {
			position.top = centre_y - (hmu / 2);
			position.left = centre_x - (wm / 2);

		} else if (this.bitmapPos == BitmapPos.Top || this.bitmapPos == BitmapPos.Bottom) { 
			position.top = (this.bitmapPos == BitmapPos.Top) ?
				voffset : 
				getHeight() - vm - bottomm - hmu;
				
			position.left = centre_x - (wm / 2);
			
		} else {			
			position.top = centre_y - (hmu / 2);
			position.left = (this.bitmapPos == BitmapPos.Left ||
							 this.bitmapPos == BitmapPos.TopLeft ||
							 this.bitmapPos == BitmapPos.BottomLeft) ?
				hoffset :
				getWidth() - hm - right - wm;				
		}
		
		position.bottom = position.top + hmu ;
		position.right = position.left + wm;

       	// bounds covers the whole bitmap, so the full icon is scaled into position.
       	c.drawBitmap(icon, bounds, position ,imagePaint);
       }
   	}
    
    public void setBitmapPos(BitmapPos bp) { this.bitmapPos = bp; }
    
    public void setIcon(Bitmap icon) {
		this.icon = icon; 
	}

}

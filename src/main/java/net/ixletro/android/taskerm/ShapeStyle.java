/*
 * Holds a shape's fill and stroke settings and turns them into Android Paint objects when drawing.
 * Colours are stored as unresolved strings, resolved through VariableResolver against the given
 * local variables and parsed by ColorUtil each time a paint is made, so variable values are read
 * at draw time. Subclasses get the fill from createShadedPaint and the outline from
 * createStrokePaint.
 */
package net.ixletro.android.taskerm;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.os.Bundle;

public abstract class ShapeStyle
{
	/**
	 * Declaration order must match shadingLabels, so that an index into getShadingNames lines up
	 * with the constant's ordinal.
	 */
	public enum Shading
	{
		None, 
		LinearHorizontal, 
		LinearVertical, 
		LinearTopLeft,
		LinearBottomLeft,
		RadialCentre
	}
	
    /**
     * A third of the shorter side, e.g. 90x120 gives 30 and 200x300 gives 66; if either size is
     * below 1, it gives 30.
     */
    public static int defaultRadius(int imageWidth, int imageHeight)
    {
        int r = 30;

        if (imageWidth >= 1 && imageHeight >= 1) r = Math.min(imageWidth, imageHeight) / 3;

        return r;
    }

    /**
     * Colour fields hold raw strings that may contain variable references; they are resolved only
     * when a paint is built.
     */
    protected String startColor = "";
	protected String endColor = "";
	protected Shading shading = Shading.None;
	protected int strokeWidth = 0;
	/**
	 * Opaque black.
	 */
	protected String strokeColor = "#FF000000";

    private final int resolveStartColor(Context context, Bundle localVars)
    {
        return ColorUtil.parseColor(VariableResolver.resolveValue(context, startColor, "#00000000", localVars));
    }

	/**
	 * Must stay in the same order as the Shading constants.
	 */
	private static final int[] shadingLabels =
    {
            R.string.ml_shading_none,
            R.string.ml_horizontal,
            R.string.ml_vertical,
            R.string.ml_shading_linear_top_left,
            R.string.ml_shading_linear_bottom_left,
            R.string.ml_shading_radial_centre
    };

	public static final String[] getShadingNames(Resources resources)
	{
		return AppResources.getStrings(resources, shadingLabels);
	}

	public final int resolveEndColor(Context context, Bundle localVars)
    {
        return ColorUtil.parseColor(VariableResolver.resolveValue(context, endColor, "#00000000", localVars));
	}

	/**
	 * None fills with the start colour alone and ignores the end colour; the other modes span a
	 * CLAMP gradient over the width-by-height box, e.g. LinearBottomLeft runs from (0,height) to
	 * (width,0).
	 */
	protected Paint createShadedPaint(Context context, int width, int height, Bundle localVars)
	{
        Shader shader = null;

		int startColour = resolveStartColor(context, localVars);
		int endColour = resolveEndColor(context, localVars);
		Paint p = new Paint();

		switch (shading)
		{
		case None:
			p.setColor(startColour);
			break;
		case LinearTopLeft:
            shader = new LinearGradient(0, 0, width, height, startColour, endColour, Shader.TileMode.CLAMP);
            break;
		case LinearBottomLeft:
            shader = new LinearGradient(0, height, width, 0, startColour, endColour, Shader.TileMode.CLAMP);
            break;
		case LinearHorizontal:
            // Integer division happens before the float conversion, so a height of 101 gives y =
            // 50.0.
            float y = height/2;
            shader = new LinearGradient(0, y, width, y, startColour, endColour, Shader.TileMode.CLAMP);
            break;
		case LinearVertical:
            float x = width/2;
            shader = new LinearGradient(x, 0, x, height, startColour, endColour, Shader.TileMode.CLAMP);
            break;
		case RadialCentre:
            // The radius is half the longer side, so for 100x40 the end colour is reached 50 px
            // from the centre, beyond the short edges.
            int n = Math.max(width, height) / 2;
            shader = new RadialGradient(width/2, height/2, n, startColour, endColour, Shader.TileMode.CLAMP);
            break;
		default:
			TaskerLog.logDebug("MyShape", "unknown shading: " + shading);
		}

        // For gradient modes the shader sets the fill, so the paint's plain colour stays unset.
        if (shader != null) p.setShader(shader);

		return p;
	}

	/**
	 * The colour is always set; STROKE style and width are applied only when stroke is true,
	 * otherwise the paint keeps Paint's default fill style.
	 */
	protected Paint createStrokePaint(Context context, boolean stroke, Bundle localVars)
	{
		Paint sP = new Paint();
	    sP.setColor(ColorUtil.parseColor(VariableResolver.resolveValue(context, strokeColor, "#FF000000", localVars)));
		if (stroke)
		{
			sP.setStyle(Paint.Style.STROKE);
			sP.setStrokeWidth(strokeWidth);
		}
		return sP;
	}
	
	public void setStartColor(String startColour)
	{
		startColor = startColour;
	}
	public void setShading(Shading shading)
	{
		this.shading = shading;
	}
	public void setEndColor(String endColour)
	{
		endColor = endColour;
	}
	public void setStrokeWidth(int width)
	{
		strokeWidth = width;
	}
	public void setStrokeColor(String colour)
	{
		strokeColor = colour;
	}	
	public final String getStartColor()
	{
		return startColor;
	}
	public final Shading getShading()
	{
		return shading;
	}
	public final String getEndColor()
	{
		return endColor;
	}
	public String getStrokeColor()
	{
		return strokeColor;
	}
	public int getStrokeWidth()
	{
		return strokeWidth;
	}
}

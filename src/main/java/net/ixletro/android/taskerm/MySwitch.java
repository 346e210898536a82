/*
 * A Switch whose check state can be set without firing its listener. It keeps its own copy of the
 * listener so that setCheckedNoSignal can detach it during the change.
 */
package net.ixletro.android.taskerm;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.CompoundButton;
import android.widget.Switch;

public class MySwitch extends Switch
{
	private CompoundButton.OnCheckedChangeListener checkedChangeListener = null;

	public MySwitch (Context context)
	{
		super (context);
	}

	public MySwitch (Context context, AttributeSet attrs)
	{
		super (context, attrs);
	}

	public void setChecked (boolean checked, boolean now)
	{
		super.setChecked (checked);
		// When now is false, the drawables snap to the new state and the same value is posted
		// again, which fires nothing unless the state changed in between.
		if (!now)
		{
			jumpDrawablesToCurrentState ();
			post (new Runnable ()
				{
					@Override
					public void run ()
					{
						setChecked (checked);
					}
				});
		}
	}

	public void setCheckedNoSignal (boolean checked, boolean now)
	{
		if (checkedChangeListener != null)
			super.setOnCheckedChangeListener (null);
		setChecked (checked, now);
		if (checkedChangeListener != null)
			super.setOnCheckedChangeListener (checkedChangeListener);
	}

	@Override
	public void setOnCheckedChangeListener (CompoundButton.OnCheckedChangeListener listener)
	{
		super.setOnCheckedChangeListener (listener);
		checkedChangeListener = listener;
	}

	public void setTrackTint (int c)
	{
		// Zero leaves the track untouched; any other colour replaces the track's colour while
		// keeping its shape.
		if (c != 0)
		{
			Drawable d = getTrackDrawable ();
			d.setColorFilter (c, PorterDuff.Mode.SRC_IN);
		}
	}
}

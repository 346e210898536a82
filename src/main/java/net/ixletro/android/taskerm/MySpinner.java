/*
 * A Spinner that records whether the user has pressed it or markTouched was called, using a flag
 * that this class never clears.
 */
package net.ixletro.android.taskerm;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Spinner;

public class MySpinner extends Spinner
{
	private boolean touched = false;

	public MySpinner (Context context)
	{
		super (context);
		initTouchListener ();
	}

	public MySpinner (Context context, int mode)
	{
		super (context, mode);
		initTouchListener ();
	}

	private void initTouchListener ()
	{
		this.setOnTouchListener (new View.OnTouchListener ()
		{
			@Override
			public boolean onTouch (View v, MotionEvent event)
			{
				// Only the initial press sets the flag; moves and releases leave it as it is.
				if (event.getAction() == MotionEvent.ACTION_DOWN)
					touched = true;
				return false; // allow subsequent processing
			}
		});
	}

	public void markTouched ()
	{
		touched = true;
	}

	public boolean isTouched () { return touched; }
}

/*
 * ScrollView that reports scroll, layout and size changes to an optional OnChangeCallback, and has
 * a mode for nesting inside another scrolling view. In that mode it never intercepts touches from
 * its children. It passes only down and cancel events to its own scroll handling, and it consumes
 * every touch that reaches it directly.
 */
package net.ixletro.android.taskerm;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class MyScrollView extends ScrollView {
    
	interface OnChangeCallback  {
		void onScroll(int x, int y);
		void onSizeChange(int w, int h, int ow, int oh);
	}
	
	private OnChangeCallback changeCallback=null;
	private boolean nestingWorkaround = false;

	public MyScrollView(Context context) {
		super(context);
	}
	
	public MyScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	

	public void setNestingWorkaround(boolean b) { nestingWorkaround = b; }

	public void setOnChangeCallback(OnChangeCallback cb) {
		changeCallback = cb;
	}

	/**
	 * Lets outside code forward scroll positions to the callback; nothing in this class calls it.
	 */
	public void notifyScroll(int l, int t) {
		if (changeCallback != null)
			changeCallback.onScroll(l, t);
	}
	
	@Override
	public void onLayout (boolean changed, int left, int top, int right, int bottom) {
		int w = right - left;
		int h = bottom -top;
			
		super.onLayout(changed, left, top, right, bottom);
		
		// After each layout, the laid-out width and height are passed to the callback's onScroll.
		if (changeCallback != null)
			changeCallback.onScroll(w, h);
		
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		// A disabled view neither handles nor intercepts touches, leaving them to other views.
		if (!isEnabled()) return false;

		if (nestingWorkaround) {
			super.onTouchEvent(e);
			// Returns true whatever the ScrollView returned, so the rest of the gesture keeps
			// arriving here.
			return true;
		}

		return super.onTouchEvent(e);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent e) {
		if (!isEnabled()) return false;

		// Disabling nesting restores normal ScrollView interception.
		if (nestingWorkaround) {
			// pass down and cancel on to the scroll handling, but never intercept
			switch (e.getAction()) {
			case MotionEvent.ACTION_DOWN:
			case MotionEvent.ACTION_CANCEL:
				super.onTouchEvent(e);
				break;
			default:
				break;
			}
			return false;
		}

		return super.onInterceptTouchEvent(e);
	}

	@Override
	public void onSizeChanged(int w, int h, int ow, int oh) {
	    // Forwards the new and old sizes unchanged after the ScrollView has handled them.
	    super.onSizeChanged(w, h, ow, oh);

		if (changeCallback != null)
			changeCallback.onSizeChange(w,h,ow,oh);
        }

}

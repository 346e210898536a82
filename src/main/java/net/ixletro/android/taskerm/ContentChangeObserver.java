/*
 * Debounces content changes for one path: each onChange marks the path pending in SceneNotifier
 * and restarts a delayMillis timer (message 2). Message 1 reaches the callback handler only once
 * that delay passes with no new change. commit clears the mark and drops the timer, which
 * suppresses that callback.
 */
package net.ixletro.android.taskerm;

import android.content.Context;
import android.database.ContentObserver;
import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

class ContentChangeObserver extends ContentObserver
{
	private Context context;
	private String path;
	private long delayMillis;
	private Handler callbackHandler = null;
	private Handler observerHandler = null;

	/**
	 * Holds the callback handler weakly; once it is collected, expired timers are dropped.
	 */
	static private class WeakHandler extends Handler
	{
		WeakReference<Handler> ref; 
		
	    WeakHandler(Handler h)
	    {
	    	ref = new WeakReference<Handler>(h);
	    }
	    
	    @Override
		public void handleMessage(Message msg) 
	    {
    		if (ref != null)
    		{
    			Handler h = ref.get();
    			// forward the delayed change to the callback handler
    			if (h != null)
    				h.sendEmptyMessage(1);
    		}
	    }
	};
	
	public ContentChangeObserver(Context c, String p, long d, Handler h)
	{
		super(h);
		callbackHandler = h;
		context = c.getApplicationContext();
		path = p;
		delayMillis = d;
		
		// Built with the default Handler constructor, so the observer must be created on a thread
		// with a Looper.
		observerHandler = new WeakHandler(callbackHandler);
	}
	
	private void cancelPending()
	{
		if (observerHandler.hasMessages(2))
			observerHandler.removeMessages(2);		
	}

	public void commit()
	{
		if (SceneNotifier.isPending(path))
			SceneNotifier.clearPending(context, path);
		
		cancelPending();				
	}
	
	@Override
	public void onChange(boolean selfChange) 
	{
		if (!SceneNotifier.isPending(path))
			SceneNotifier.setPending(context, path);
		
		super.onChange(selfChange);
		
		cancelPending();
		
		// restart the delay on every change
		observerHandler.sendEmptyMessageDelayed(2, delayMillis); 
	}		
}

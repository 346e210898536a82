package net.ixletro.android.taskerm;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;

/**
 * Binds an Activity to MyService and reports the connection state to the handler as messages 0, 1
 * or 2.
 */
public class ServiceBinder
{
	private ServiceConnection connection;
	private Activity activity;
	private MyService service = null;
	private Handler handler;
	private String intentUri = null;
	
	// handler messages: 0 = connected, 1 = disconnected, 2 = connection failed
	public ServiceBinder(Activity activity, Handler handler)
	{
		this.activity = activity;
		this.handler =handler;

		connection = new ServiceConnection() 
		{
			@Override
			public void onServiceConnected(ComponentName className, IBinder b)
			{
				TaskerLog.logInfo("MSC", "connected: " + intentUri);
 
				try {
					// This is called when the connection with the service has been
					// established, giving us the service object we can use to
					// interact with the service.
					service = ((MyService.LocalBinder)b).getService();
					ServiceBinder.this.handler.sendEmptyMessage(0);
				} catch (Exception e) { 
					TaskerLog.logException("MSC", "onServiceConnected", e);
			    	service = null;	
			    	ServiceBinder.this.handler.sendEmptyMessage(2);
				}
			}

			@Override
			public void onServiceDisconnected(ComponentName arg0)
			{
				TaskerLog.logInfo("MSC", "disconnected: " + intentUri);

				// This is called when the connection with the service has been
				// unexpectedly disconnected.
		    	service = null;
				ServiceBinder.this.handler.sendEmptyMessage(1);
			}
		};
	}
	
	public MyService getService()
	{
		return service;
	}
	
	public boolean bind(Class<?> cls, int flags)
	{
		Intent intent = new Intent(activity, cls);
		// Kept only for the log lines.
		intentUri = intent.toUri(0);
		// True means the bind was requested. The service arrives later through onServiceConnected.
		return activity.bindService(intent, connection, flags);
	}

	public void unbind()
	{
		TaskerLog.logInfo("MSC", "unbind: " + intentUri);
		try { activity.unbindService(connection); }
		catch (IllegalArgumentException e) { TaskerLog.logInfo("MSC", "unbind: not bound: " + intentUri); }
		service = null;
	}
	
	public boolean isBound()
	{
		// Reflects a received service object, not the result of bindService.
		return service != null;
	}
}

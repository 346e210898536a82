/*
 * A bound service that hands in-process clients its own instance through LocalBinder. It counts
 * bind and unbind calls so that hasClients can report whether any clients remain.
 */
package net.ixletro.android.taskerm;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

public class MyService extends Service
{
	private final IBinder binder = new LocalBinder ();
	private final String logTag = "MS";
	private Integer clientCount = 0;

	public class LocalBinder extends Binder
	{
		MyService getService ()
		{
			return MyService.this;
		}
	}

	@Override
	public IBinder onBind (Intent intent)
	{
		synchronized (clientCount)
		{
			clientCount++;
			TaskerLog.logInfo (logTag, "bound, now " + clientCount + " clients");
		}

		return binder;
	}

	@Override
	public void onCreate ()
	{
		super.onCreate ();
		setTheme (ThemeHelper.getThemeStyle (this));
	}

	@Override
	public boolean onUnbind (Intent intent)
	{
		synchronized (clientCount)
		{
			clientCount--;

			// Clamps at zero so that an extra unbind cannot leave a negative count.
			if (clientCount < 0)
			{
				TaskerLog.logDebug (logTag, "unbind: client count < 0");
				clientCount = 0;
			}
			else
				TaskerLog.logInfo (logTag, "unbound, now " + clientCount + " clients");
		}

		// Returning false tells the system not to call onRebind.
		return false;
	}

	public boolean hasClients ()
	{
		synchronized (clientCount)
		{
			return clientCount > 0;
		}
	}
}

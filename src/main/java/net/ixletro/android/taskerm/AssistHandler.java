/*
 * Takes the system assist action and forwards it to MonitorService as an event that carries the
 * action, a fixed event type and the original extras. Any other action, or none, is passed on with
 * startNextMatchingActivity. In every case the activity finishes right away without showing any
 * UI.
 */
package net.ixletro.android.taskerm;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;

public class AssistHandler extends Activity
{
    public AssistHandler()
    {
    }

	@Override
	public void onCreate(Bundle oState)
	{
		super.onCreate(oState);

		boolean handled = false;

		Intent intent = getIntent();

        if (intent != null)
        {
			String act = intent.getAction();

			if (act == null)
				TaskerLog.logError("AH", "null action");
			else if (act.equals("android.intent.action.ASSIST"))
			{
				TaskerLog.logInfo("AH", "received " + act);

				Intent requestIntent = new Intent();
				requestIntent.putExtra("eventAct", "android.intent.action.ASSIST");
				requestIntent.putExtra("eventType", 9996);
				requestIntent.putExtra("eventExt", intent.getExtras());
				requestIntent.setComponent(new ComponentName(getPackageName(),
															 MonitorService.class.getName()));
				MonitorService.startWithIntent(this, requestIntent);

				handled = true;
			}
		}

        if (!handled)
            startNextMatchingActivity(intent);

        finish();
    }
}

/*
 * Answers web search intents by sending media play key events instead of searching. Any other
 * action is handed on to the next activity matching the intent, and the activity finishes at once
 * in every case.
 */
package net.ixletro.android.taskerm;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.speech.RecognizerIntent;
import android.view.KeyEvent;

public class WebSearchHandler extends Activity
{    
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        boolean handled = false;

        Intent i = getIntent();

        if (i != null)
        {
            String action = i.getAction();

            // A null action is logged and, like an unknown action, passed on.
            if (action == null)
            {
                TaskerLog.logError("WSH", "null action");
                
            }
            else if (action.equals(RecognizerIntent.ACTION_WEB_SEARCH))
            {
                TaskerLog.logInfo("WSH", "received " + action);
                handled = true;

                long t = SystemClock.uptimeMillis();

                final int keycode = KeyEvent.KEYCODE_MEDIA_PLAY;

                // Send two media play down events followed by an up event,
                // all sharing the same down time
                final long searchDelta = 2;
                // Example: with uptime 1000 all three events have down time 998 and event times
                // 998, 999 and 1000, so the last lands on the current uptime.
                long st = t - searchDelta;
                UiHelper.sendMediaKeyEvent(this, getPackageName(), st, st,     KeyEvent.ACTION_DOWN, keycode, 0);
                UiHelper.sendMediaKeyEvent(this, getPackageName(), st, st + 1, KeyEvent.ACTION_DOWN, keycode, 0);
                UiHelper.sendMediaKeyEvent(this, getPackageName(), st, st + 2, KeyEvent.ACTION_UP,   keycode, 0);                
            }
        }

        if (!handled)
            startNextMatchingActivity(i);

        finish();
    }
}

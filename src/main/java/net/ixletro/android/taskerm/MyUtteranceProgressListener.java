/*
 * Forwards text-to-speech progress to a Handler as empty messages, 0 for done, 1 for error and 2
 * for start, after logging the utterance id. setHandler must be called before any callback
 * arrives.
 */
package net.ixletro.android.taskerm;

import android.os.Handler;
import android.speech.tts.UtteranceProgressListener;

public class MyUtteranceProgressListener extends UtteranceProgressListener
{
	private Handler handler = null;

	@Override
	public void onDone (String utteranceId)
	{
		TaskerLog.logInfo ("MUPL", "done " + utteranceId);
		handler.sendEmptyMessage (0);
	}

	@Override
	public void onError (String utteranceId)
	{
		TaskerLog.logInfo ("MUPL", "error " + utteranceId);
		handler.sendEmptyMessage (1);
	}

	@Override
	public void onStart (String utteranceId)
	{
		TaskerLog.logInfo ("MUPL", "start " + utteranceId);
		handler.sendEmptyMessage (2);
	}

	public void setHandler(Handler h)
	{
		handler = h;
	}
}

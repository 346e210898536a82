/*
 * Handles a timer widget tap for the widget whose id arrives as "rid": it loads the widget's
 * stored Task, pauses a running timer or, with launch type 1, starts or resets it, then saves and
 * redraws the widget. Other launch types go on to show a TimerLauncher dialog, bracketed by
 * startTimerConfig and endTimerConfig, whose accepted result replaces the timer and starts it.
 * Leaving the activity ends config mode and finishes.
 */
package net.ixletro.android.taskerm;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

public class TaskTimerConfigure extends Activity {
	private static final String BUNDLE_KEY_LAUNCH_TYPE = "ltpe";

	private int widgetId;
	private Task widgetInfo;
	private int launchType;

	public TaskTimerConfigure() {
		// -1 means no widget was loaded, so updateWidget does nothing.
		widgetId = -1;
	}

	private void updateWidget() {
		if (widgetId != -1)
			TaskerAppWidgetProvider.endTimerConfig(widgetId);				
	}

	private void startTimer(Timer timer, boolean alarms) {
		TimerLauncher tl = TimerLauncher.create(this, new Handler() {
			@Override
			public void handleMessage(Message msg) {
				updateWidget();

				// what 0 is the accepted result: the timer is rebuilt from its packed bundle,
				// started and stored, the widget is redrawn and Reset then Started are reported.
				// Any other what just finishes.
				if (msg.what == 0) {
					Bundle b = msg.getData();
					Timer timer = new Timer(new PackedObject(b.getBundle("timer")));

					timer.start();

					widgetInfo.setTimer(timer);
					
					refreshWidget();
					Timer.notifyEvent(TaskTimerConfigure.this, widgetInfo, Timer.TimerEvent.Reset);
					Timer.notifyEvent(TaskTimerConfigure.this, widgetInfo, Timer.TimerEvent.Started);
				}
				finish();
			}
		}, null, timer, true);
		tl.show(this);
	}

	private void refreshWidget() {
		TaskerAppWidgetConfigure.saveMacro(this, widgetId, widgetInfo);
		TaskerAppWidgetProvider.drawWidget(this, TaskerAppWidgetConfigure.getWidgetManager(this), widgetId, widgetInfo);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setTheme(ThemeHelper.getDialogTheme(this));
		
		Bundle b = savedInstanceState != null ? savedInstanceState : getIntent().getExtras();
		if (b == null || !b.containsKey("rid")) {
			TaskerLog.logError("TaskTimerConfigure", "called without widgetID");
			finish();
		} else {
			widgetId = b.getInt("rid");
			widgetInfo = TaskerAppWidgetConfigure.loadMacro(this, widgetId);

			if (widgetInfo == null) {
				TaskerLog.logError("TaskTimerConfigure", "no task stored for widgetID " + widgetId);
				finish();
			} else {

				launchType = b.getInt(BUNDLE_KEY_LAUNCH_TYPE, 0);

				Timer timer = widgetInfo.getTimer();
				
				// A running timer is paused whatever the launch type, and for types other than 1
				// the config dialog still opens afterwards.
				if (timer.isRunning()) {				
					Timer.notifyEvent(this, widgetInfo, Timer.TimerEvent.Paused);
					timer.pause();
				} else if (launchType == 1) {
					// With launch type 1, a timer that has run out is reset rather than started;
					// otherwise it starts, reporting Restarted if it had started before.
					if (timer.getRemaining() == 0) {
						timer.reset();
						Timer.notifyEvent(this, widgetInfo, Timer.TimerEvent.Reset);
					} else {
						boolean wasRunning = timer.hasStarted();
						timer.start(); 
						Timer.notifyEvent(this, widgetInfo, wasRunning ? 
								Timer.TimerEvent.Restarted :
								Timer.TimerEvent.Started);
					}
				}
				
				refreshWidget();
				
				if (launchType != 1) {
					TaskerAppWidgetProvider.startTimerConfig(widgetId);
					startTimer(widgetInfo.getTimer(), true);				
				} else {
					finish();
				}
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		widgetInfo = null;

	}

	@Override
	protected void onSaveInstanceState(Bundle b) {
		super.onSaveInstanceState(b);

		b.putInt("rid", widgetId);
		b.putInt(BUNDLE_KEY_LAUNCH_TYPE, launchType);
	}

	@Override
	protected void onUserLeaveHint () {
		updateWidget();
		finish(); 
		super.onUserLeaveHint(); 
	}

}

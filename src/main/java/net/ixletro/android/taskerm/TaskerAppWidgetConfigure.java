/*
 * Lets the user build a task in a MacroEditView and either bind it to a home-screen widget or
 * return it to the launcher as a shortcut. Static synchronized helpers keep one packed task per
 * widget in a private SharedPreferences file: each key is the widget id as a decimal string and
 * each value is the task's XML form. onCreate picks the mode from the intent, restores the widget
 * id and any in-progress task, and reports cancel until saveAndFinish succeeds. Each helper walks
 * every stored entry, reads it with loadMacro, changes it, writes it back with saveMacro and
 * redraws it through TaskerAppWidgetProvider.updateWidget.
 */
package net.ixletro.android.taskerm;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class TaskerAppWidgetConfigure extends Activity implements View.OnClickListener
{
	/**
	 * Used as the log tag and also passed to ActionIcon.createBitmap when the shortcut icon is
	 * rendered.
	 */
	private static final String TAG = "TaskerAppWidgetConfigure";

	// values of mode
	private static final int MODE_SHORTCUT = 0;
	private static final int MODE_WIDGET = 1;

	/**
	 * Ids added by onPrepareOptionsMenu and matched in onOptionsItemSelected.
	 */
	private static final int MENU_ID_CANCEL = 1;
	private static final int MENU_ID_HELP = 2;

	/**
	 * Comes from the launching intent's extra, or from "sdataw" after a restart;
	 * INVALID_APPWIDGET_ID in widget mode makes onCreate exit.
	 */
	private int widgetId;
	/**
	 * Set in onCreate: ACTION_CREATE_SHORTCUT gives MODE_SHORTCUT, and any other action, including
	 * a null intent, gives MODE_WIDGET.
	 */
	private int mode;
	private SharedPreferences prefs;

	private MacroEditView macroEditView;
    private Button countdownButton;
	/**
	 * Static, so it survives activity restarts: the first onResume after a reset to -1 records the
	 * time, saveAndFinish sets it back to -1, and finishConfigure passes it to
	 * ProfileStore.refresh.
	 */
	public static long resumeTime = -1;

    /**
     * When true, onCreate sets a timer icon as the default and shows the countdown button, and
     * saveAndFinish attaches the timer to the widget task.
     */
    protected boolean useTimer = false;
    /**
     * Replaced wholesale by the packed timer that the timer dialog sends back.
     */
    private Timer timer = new Timer();

	/**
	 * Shared exit path for cancel, success and error: refreshes the passive ProfileStore if get
	 * returns one, then locks the UI before finishing.
	 */
	private void finishConfigure()
	{
        ProfileStore ps = ProfileStore.get(ProfileStore.Mode.Passive, this, false);
        if (ps != null)
        {
            ps.refresh(this, prefs, getResources(), resumeTime, false, true);
        }

		UiLockDialog.lock();
        finish();
    }

	/**
	 * Returns false when the task has no actions or an empty icon, and leaves the activity open in
	 * those cases; when isValid fails, nothing is saved and true is still returned.
	 */
	private boolean saveAndFinish()
	{
		boolean handled = true;

			if (macroEditView.isValid(false))
			{
				final Task task = macroEditView.getSelected();

				final ActionIcon icon = task.getIcon();
				
				if (macroEditView.getSelectedNoActions() == 0)
				{
					StorageUtil.showMessage(this, R.string.flash_no_actions);
					handled = false;
				}
				else if (icon.isEmpty())
				{
					StorageUtil.showMessage(this, R.string.err_need_icon);
					macroEditView.resetIconSelection();
					handled = false;
				}
				else
				{
					// A new named task is stored as a one-action wrapper that refers to it by
					// name; an existing task being edited, or an unnamed one, is stored as it is.
					boolean wrapInTask = task.isNamed();

					if (macroEditView.isEditingExisting())
						wrapInTask = false;
					else
						macroEditView.setMode(0);

		
					Intent resultIntent = new Intent();
		
					Task taskPacked;
					if (wrapInTask)
					{
						// create wrapper task
						Action action = new Action(130);
						// The wrapper action takes the task name as string arg 0, its category as
						// string arg 1, and bool arg 5 set to true.
						action.setString(0, task.getName());
						action.setBool(5, true);
						action.setString(1, task.getCategory());
	
						taskPacked = ProfileStore.createTask();
						
						taskPacked.addAction(action);
						// The wrapper copies the icon, name and category so the widget looks the
						// same as the named task.
						taskPacked.setIcon(task.getIcon());
						taskPacked.setType(2);
						taskPacked.setName(task.getName());
						taskPacked.setCategory(task.getCategory());
					}
					else
						taskPacked = task;
					
					if (mode == MODE_WIDGET)
					{
						resultIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);

						if (useTimer)
						{
                            // The timer is resumed only when time remains, but the Started event
                            // is sent either way.
                            if (timer.getRemaining() > 0)
                                timer.resume();

                            // store timer with Task
                            taskPacked.setTimer(timer);

                            Timer.notifyEvent(this, taskPacked, Timer.TimerEvent.Started);
						}

						// Saved before the redraw so the static helpers can later find this
						// widget's task through loadMacro.
						saveMacro(this, widgetId, taskPacked);
	
						// If no manager can be obtained, the task is still saved, but the widget
						// is not redrawn now.
						AppWidgetManager wManager = getWidgetManager(this);
						if (wManager != null)
							TaskerAppWidgetProvider.updateWidget(this, wManager, widgetId, taskPacked);
					}
					else
					{
						// set up shortcut intent
						Intent tIntent = new Intent(this, IntentHandler.class);
						tIntent.setAction("net.ixletro.android.tasker.WIDICKYUM");
						tIntent.setData(Uri.parse("task:" + task.getName()));
						// The shortcut carries getBundleString(0) of the packed task's first
						// action, and the task name in a "task:" data URI.
						tIntent.putExtra("mcro", taskPacked.getAction(0).getBundleString(0));
						resultIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, tIntent);
		
						// The shortcut label is the task name when the task is named, otherwise
						// the label of its first action.
						resultIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, task.isNamed() ? task.getName() : task.getAction(0).getLabel());

						int shortcutIconId;
						// A plain resource icon (variant 0, untinted) can be referenced by id; any
						// other icon is drawn into a 48dp square bitmap.
						if (icon.isResource() && icon.getVariant() == 0 && !icon.isTinted())
							shortcutIconId = icon.getResId(this);
						else
						{
							final int size = StorageUtil.dpToPx(48);

							Bitmap iconBM;
							try
							{
								iconBM = icon.createBitmap(this, size, size, TAG);
							} catch (Exception e)
							{
								TaskerLog.logException(TAG, "create shortcut", e);
								iconBM = null;
							}

							// If rendering throws or returns null, the shortcut falls back to the
							// warning drawable.
							if (iconBM == null)
								shortcutIconId = R.drawable.cust_warning;
							else
							{
								resultIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON, iconBM);
								// -1 marks that a bitmap was attached, so the check below adds no
								// resource extra.
								shortcutIconId = -1;
							}
						}

						if (shortcutIconId != -1)
							resultIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, Intent.ShortcutIconResource.fromContext(this, shortcutIconId));
					}
		
					// Replaces the RESULT_CANCELED set in onCreate.
					setResult(RESULT_OK, resultIntent);

					MonitorService.requestUpdate(this);

					finishConfigure();

					// Reset after finishing, so the next configure session records a fresh time on
					// its first onResume.
					resumeTime = -1;
				}
			}
		
		return handled;
	}

	/**
	 * Back saves instead of cancelling; if validation blocks the save, the activity stays open.
	 */
	@Override
    public void onBackPressed()
    {
		saveAndFinish();
    }

	public static int getWidgetTimePref(Context ctx)
	{
		// Defaults to 7 when the "wtp" preference is unset.
		return 0 + StorageUtil.getPrefs(ctx).getInt("wtp", 7);
	}


	private void setupCountdownButton()
	{
		// The layout's button_left_one is reused as the countdown button; if it is missing, this
		// is only logged and no click listener is attached.
		countdownButton = (Button)findViewById(R.id.button_left_one);
		if (countdownButton == null)
		{
			TaskerLog.logError(TAG, "onCreate: no countdown button");
		}
		else
		{
			countdownButton.setOnClickListener(this);
			countdownButton.setText(timer.getDisplayText());
			countdownButton.setVisibility(View.VISIBLE);
		}
	}

	
	// methods for accesssing widget content through other code

	public static synchronized List<String> getWidgetNameList(Context ctx, boolean visibleOnly)
	{
		// Returns an empty list when no widget manager is available.
		List<String> nameList = new ArrayList<String>();

		AppWidgetManager wManager = getWidgetManager(ctx);
		if (wManager != null)
		{
			// Entries for widget ids that the manager no longer knows are collected here and
			// removed only after the scan is complete.
			List<Integer> removeList = new ArrayList<Integer>();
			SharedPreferences wPrefs = ctx.getSharedPreferences(TaskerConstants.widgyAction, Context.MODE_PRIVATE);
			Map<String,?> pm = wPrefs.getAll();

			for (String key : pm.keySet())
			{
				// Keys must be decimal integers; anything else makes new Integer throw
				// NumberFormatException.
				int key_as_int = new Integer(key);
				AppWidgetProviderInfo inf = wManager.getAppWidgetInfo(key_as_int);
				if (inf == null) 
				{
					TaskerLog.logInfo(TAG, "getWidgetNameList: remove task for unknown widget ID " + key);
					removeList.add(Integer.valueOf(key_as_int));
				}
				else
				{
					Task task = loadMacro(ctx, key_as_int);
					if (task.isNamed())
					{
						// With visibleOnly set, only tasks reporting isVisible are listed; unnamed
						// tasks are never listed.
						if (!visibleOnly || task.isVisible())
							nameList.add(task.getName());
					}
				}
			}

			for (Integer staleWidId : removeList)
				removeMacro(ctx, staleWidId);
		}

		return nameList;
	}

	/**
	 * Returns the remaining time of the first named match that has a timer, or -1 when there is
	 * none or no manager.
	 */
	public static synchronized int getTimerValueForTask(Context ctx, String taskName)
	{
		int value = -1;

		AppWidgetManager wManager = getWidgetManager(ctx);

		if (wManager != null)
		{
			SharedPreferences wPrefs = ctx.getSharedPreferences(TaskerConstants.widgyAction, Context.MODE_PRIVATE);
			Map<String,?> pm = wPrefs.getAll();

			for (String key : pm.keySet())
			{
				int key_as_int = new Integer(key);
				Task task = loadMacro(ctx, key_as_int);
				if (task.isNamed())
				{
					if (task.getName().equals(taskName))
					{
						Timer tim = task.getTimer();
						if (tim != null)
						{
							value = tim.getRemaining();
							break;
						}
					}
				}
			}
		}

		return value;
	}

	/**
	 * Needs no widget manager; it stops at the first action with the code, and skips entries that
	 * load as null.
	 */
	public static synchronized boolean hasActionCode(Context ctx, int code)
	{
		boolean codePresent = false;

		SharedPreferences wPrefs = ctx.getSharedPreferences(TaskerConstants.widgyAction, Context.MODE_PRIVATE);
		Map<String,?> pm = wPrefs.getAll();

		for (String key : pm.keySet())
		{
			Integer widgetId = new Integer(key);

			Task task = loadMacro(ctx, widgetId);

			if (task == null)
				TaskerLog.logDebug(TAG, "haveActionCode: ignoring null mac, ID " + widgetId);
			else
			{
				for (Action action : task.getActions())
					if (action.getCode() == code)
					{
						codePresent = true;
						break;
					}

				if (codePresent)
					break;
			}
		}

		return codePresent;

	}

	/**
	 * For each widget whose task has this name, applies the new label and/or icon, saves, and
	 * redraws; the redraw happens even when both label and icon are null.
	 */
	public static synchronized boolean updateTaskSettings(Context ctx, String taskName, String label, ActionIcon icon)
	{
		boolean found = false;

		AppWidgetManager wManager = getWidgetManager(ctx);
		if (wManager != null)
		{
			found = true;

			SharedPreferences wPrefs = ctx.getSharedPreferences(TaskerConstants.widgyAction, Context.MODE_PRIVATE);
			Map<String,?> pm = wPrefs.getAll();

			for (String key : pm.keySet())
			{
				int key_as_int = new Integer(key);

				Task task = loadMacro(ctx, key_as_int);
				if (task.isNamed())
				{
					if (task.getName().equals(taskName))
					{
						if (label != null)
						{
							task.setName(label);
							saveMacro(ctx, key_as_int, task);
						}

						if (icon != null)
						{
							task.setIcon(icon);
							saveMacro(ctx, key_as_int, task);
						}

						TaskerAppWidgetProvider.updateWidget(ctx, wManager, key_as_int, task);
					}
				}
			}
		}

		return found;
	}

	/**
	 * A null taskName applies the command to every stored widget; found becomes true for any
	 * matching task, even one without a timer.
	 */
	public static synchronized boolean applyTimerCommand(Context ctx, Timer.TimerCommand cmd, String taskName, int[] data)
	{
		boolean found = false;

		AppWidgetManager wManager = getWidgetManager(ctx);
		if (wManager != null)
		{
			SharedPreferences wPrefs = ctx.getSharedPreferences(TaskerConstants.widgyAction, Context.MODE_PRIVATE);
			Map<String,?> pm = wPrefs.getAll();

            Timer.TimerEvent timerEvent;
			for (String key : pm.keySet())
			{
                // Cleared for each widget so an event from one task is not sent for the next.
                timerEvent = null;

				int key_as_int = new Integer(key);

				Task task = loadMacro(ctx, key_as_int);
				if (taskName == null || (task.isNamed() && task.getName().equals(taskName)))
				{
					Timer taskTimer = task.getTimer();
					if (taskTimer != null)
					{
						boolean resave = true;

						switch (cmd)
						{
							// Update changes nothing itself; it only forces the save and redraw
							// below.
							case Update:

                                resave = true;
								break;
							case SetTime:

								// Both the current and the original time are set from data[0] to
								// data[3], so data must hold at least four values.
								taskTimer.setTime(data[0], data[1], data[2], data[3]);

								taskTimer.setOriginalTime(data[0], data[1], data[2], data[3]);

								break;
							case Pause:

								if (taskTimer.isRunning())
								{
									taskTimer.pause();
                                    timerEvent = Timer.TimerEvent.Paused;
								}
								else
                                    resave = false; // not changed

								break;
							case Resume:

								if (!taskTimer.isRunning())
								{
									if (taskTimer.getRemaining() > 0)
									{
                                        // Picks Restarted or Started from wasRestarted, before
                                        // resume changes the timer.
                                        if (taskTimer.wasRestarted())
                                            timerEvent = Timer.TimerEvent.Restarted;
                                        else
                                            timerEvent = Timer.TimerEvent.Started;

										taskTimer.resume();
									}
									else
                                        resave = false;	// expired timer
								}
								else
                                    resave = false; // not changed

								break;
							case Reset:

                                timerEvent = Timer.TimerEvent.Reset;
								taskTimer.reset();
								break;
							case End:

								// The running state is read before stop, so handleTimerEnd runs
								// only for a timer that was running; the Stopped event is sent in
								// both cases.
								boolean running = taskTimer.isRunning();
								taskTimer.stop();
								if (running)
									TaskerAppWidgetProvider.handleTimerEnd(ctx, task, key_as_int);
                                timerEvent = Timer.TimerEvent.Stopped;
								break;
							default:

								resave = false;
								break;
						}

						// Saved before the redraw and before the event below, so both see the
						// changed timer.
						if (resave)
						{
							saveMacro(ctx, key_as_int, task);

							TaskerAppWidgetProvider.updateWidget(ctx, wManager, key_as_int, task);
						}
					}

					if (timerEvent != null)
                        Timer.notifyEvent(ctx, task, timerEvent);

					found = true;
				}
			}
		}

		return found;
	}

	/**
	 * Redraws only widgets whose icon is a file.
	 */
	public static synchronized void refreshWidgets(Context ctx)
	{
		AppWidgetManager wManager = getWidgetManager(ctx);

		if (wManager != null)
		{
			SharedPreferences wPrefs = ctx.getSharedPreferences(TaskerConstants.widgyAction, Context.MODE_PRIVATE);
			Map<String,?> pm = wPrefs.getAll();

			for (String key : pm.keySet())
			{
				int key_as_int = new Integer(key);

				Task task = loadMacro(ctx, key_as_int);
				ActionIcon icon = task.getIcon();
				if (icon.isFile())
					TaskerAppWidgetProvider.updateWidget(ctx, wManager, key_as_int, task);
			}
		}
	}

	/**
	 * Collects string arg 0 of every stored action with code 130; no widget manager is needed.
	 */
	public static synchronized Set<String> getVariableNames(Context ctx)
	{
		Set<String> vars = new HashSet<String>();

		SharedPreferences wPrefs = ctx.getSharedPreferences(TaskerConstants.widgyAction, Context.MODE_PRIVATE);
		Map<String,?> pm = wPrefs.getAll();

		for (String key : pm.keySet())
		{
			Integer widgetId = new Integer(key);

			Task task = loadMacro(ctx, widgetId);

			if (task == null)
				TaskerLog.logDebug(TAG, "scanForVars: ignoring null mac, ID " + widgetId);
			else
			{
				for (Action action : task.getActions())
				{
					switch (action.getCode())
					{
					case 130:
						vars.add(action.getStringArg(0).getValue());
						break;
					}
				}
			}
		}

		return vars;
	}


	/**
	 * Passes each stored task, with the given set, to ProfileStore.addVariables; entries that load
	 * as null are skipped.
	 */
	public static synchronized void refreshWidgetsForVars(Context ctx, Set<Integer> taskNamesWithVarChanges)
	{
		AppWidgetManager wManager = getWidgetManager(ctx);

		if (wManager != null)
		{
			SharedPreferences wPrefs = ctx.getSharedPreferences(TaskerConstants.widgyAction, Context.MODE_PRIVATE);
			Map<String,?> pm = wPrefs.getAll();

			for (String key : pm.keySet())
			{
				Integer widgetId = new Integer(key);

				Task task = loadMacro(ctx, widgetId);

				if (task == null)
					continue;

				ProfileStore.addVariables(task, taskNamesWithVarChanges);
			}
		}
	}

	/**
	 * With clearOnly, the collectVar overloads that take no set are called, but names from
	 * code-130 actions are still added to the returned set.
	 */
	public static synchronized Set<String> refreshVariables(Context ctx, boolean clearOnly)
	{
		Set<String> vars = new HashSet<String>();

		SharedPreferences wPrefs = ctx.getSharedPreferences(TaskerConstants.widgyAction, Context.MODE_PRIVATE);
		Map<String,?> pm = wPrefs.getAll();

		for (String key : pm.keySet())
		{
			Integer widgetId = new Integer(key);

			Task task = loadMacro(ctx, widgetId);

			if (task == null)
				TaskerLog.logDebug(TAG, "scanForVars: ignoring null mac, ID " + widgetId);
			else
			{
				for (Action action : task.getActions())
				{
					if (clearOnly)
						EditConstants.collectVar(action, false);
					else
						EditConstants.collectVar(action, vars, false, false);

					if (action.getCode() == 130)
					{
						vars.add(action.getStringArg(0).getValue());
					}

					// enumerate vars in cond ops
					if (action.hasConditions())
					{
						// The condition's lhs is always scanned; the rhs is scanned only when
						// ConditionOps treats the operator as a variable operator.
						for (Iterator it = action.getConditions().iterator(); it.hasNext();)
						{
							Condition cond = (Condition) it.next();
							String lhs = cond.getLhs();
							if (clearOnly)
								EditConstants.collectVar(lhs, false);
							else
								EditConstants.collectVar(lhs, vars, false, false);
							if (ConditionOps.isVariableOp(cond.getOp()))
							{
								String rhs = cond.getRhs();
								if (clearOnly)
									EditConstants.collectVar(rhs, false);
								else
									EditConstants.collectVar(rhs, vars, false, false);
							}
						}
					}
				}
			}
		}

		return vars;
	}

	/**
	 * Moves widget icons from one icon set to another: an empty oldPackLabel matches every set
	 * except "Samples", a matching icon pack is preferred over a file, and a widget is saved and
	 * redrawn only when a replacement is found.
	 */
	public static synchronized void relocateIcons(Context ctx, String oldPackLabel, String newPackLabel)
	{
		AppWidgetManager wManager = getWidgetManager(ctx);

		if (wManager != null)
		{
			PackageManager pm = ctx.getPackageManager();
			
			SharedPreferences wPrefs = ctx.getSharedPreferences(TaskerConstants.widgyAction, Context.MODE_PRIVATE);
			for (String key : wPrefs.getAll().keySet())
			{
				int widId = new Integer(key);

				Task task = loadMacro(ctx, widId);
				ActionIcon icon = task.getIcon();

				File wd = ImageSelect.getDir();
				File imgsNewDir = (wd == null) ? null : new File(wd, newPackLabel);
				
				String oldFilePack = null;
				String imageName = null;
				File oldFile = null;
				
				if (icon.isFile())
				{
					oldFile = new File(task.getIcon().getFilePath());
					
					imageName = oldFile.getName();
					// For a file icon, the name of its parent directory is used as the icon set
					// label.
					oldFilePack = oldFile.getParentFile().getName();
				} 
				else if (icon.isPackage())
				{
					oldFilePack = IpackUtil.getLabel(icon.getPackageName());
					imageName = icon.getResourceName();
				}

				if (oldFilePack != null)
				{
					// The replacement file is the same image name inside the new label's folder
					// under ImageSelect.getDir.
					final File imgNew = (imgsNewDir == null) ? null : new File(imgsNewDir, imageName);

					if (!oldFilePack.equals("Samples")
						&& (oldPackLabel.length() == 0 || oldFilePack.equals(oldPackLabel)))
					{
						if (!oldFilePack.equals(newPackLabel)) // make sure it's actually changed
						{
							boolean found = false;

							// is new pack a pack?
							if (StorageUtil.indexOf(newPackLabel, IpackUtil.getLabels()) != -1)
							{
								String pkName = IpackUtil.getLabel(pm, newPackLabel);
								if (IpackUtil.findPackageByLabel(pm, pkName, imageName) != -1)
								{
									icon.setPackage(IpackUtil.getLabel(pm, newPackLabel), imageName);
									found = true;
								}
							}

							if (!found)
							{
								if (imgNew != null && imgNew.exists() && imgNew.isFile())
								{
									TaskerLog.logInfo(TAG, "to " + newPackLabel + " is file, new path " + imgNew);
									icon.setFilePath(imgNew.toString());
									found = true;
								} else
									TaskerLog.logDebug(TAG, "icon " + imageName + " not found in new set " + newPackLabel);
							}

							if (found)
							{
								saveMacro(ctx, widId, task);
								TaskerAppWidgetProvider.updateWidget(ctx, wManager, widId, task);
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Returns null when no entry exists for the id.
	 */
	public static synchronized Task loadMacro(Context ctx, int key)
	{
		String keyString = Integer.toString(key);
		Task mac = null;

		String bundleString = ctx.getSharedPreferences(TaskerConstants.widgyAction, Context.MODE_PRIVATE).getString(keyString, null);

		if (bundleString != null)
		{
				mac = new Task(new PackedObject(bundleString));
		}

		return mac;
	}


	/**
	 * Stores the task packed (loadMacro reads it back as a Task, with its icon and timer). If that
	 * string is null, a warning is shown and any earlier entry is left in place. commit writes
	 * synchronously.
	 */
	public static synchronized void saveMacro(Context ctx, int key, Task macro)
	{
		String keyString = Integer.toString(key);

		String bundleString = macro.serialize(0).toXmlString(0);

		if (bundleString == null)
			StorageUtil.showMessage(ctx, R.string.warn_write_datafile);
		else
		{
			ctx.getSharedPreferences(TaskerConstants.widgyAction, Context.MODE_PRIVATE).edit().putString(keyString, bundleString).commit();
		}
	}

	/**
	 * Nothing is written when the key is absent.
	 */
	public static synchronized void removeMacro(Context ctx, int key)
	{
		String keyString = Integer.toString(key);

		SharedPreferences prefs = ctx.getSharedPreferences(TaskerConstants.widgyAction, Context.MODE_PRIVATE);

		if (prefs.contains(keyString))
			prefs.edit().remove(keyString).commit();
	}


	/**
	 * Any exception from getInstance is logged and null is returned, so callers must check for
	 * null.
	 */
	public static AppWidgetManager getWidgetManager(Context ctx)
	{
		AppWidgetManager wm = null;

		try
		{
			wm = AppWidgetManager.getInstance(ctx);
		}
		catch (Exception e)
		{
			TaskerLog.logThrowableError(TAG, "getManagerSafe", e);
		}

		return wm;
	}


	/**
	 * A message with what == 0 carries the edited timer packed under "timer"; it replaces the
	 * field and refreshes the button text, and other messages are ignored.
	 */
	private void showTimerDialog()
	{
		final Handler handler = new Handler()
		{
			@Override
			public void handleMessage(Message msg)
			{
                if (msg.what == 0)
                {
                    // packed timer
                    Bundle timerBundle = msg.getData();
                    timer = new Timer(new PackedObject(timerBundle.getBundle("timer")));
                    countdownButton.setText(timer.getDisplayText());
                }
			}
		};

		TimerLauncher.create(this, handler, null, timer, true).show(this);
	}

	public void onClick(View v)
	{
		if (countdownButton.equals(v))
			showTimerDialog();
	}

	@Override
    public void onCreate(Bundle icicle)
    {
        super.onCreate(icicle);

        // Set first, so every early exit, including the plain finish below, reports cancel.
        setResult(RESULT_CANCELED);

		TaskerLog.logInfo(TAG, "oncreate: icicle " + (icicle != null));

		RootInit.init(this, "TaskerAppWidgetConfigure.onCreate");

		IpackUtil.queryPacks(this, false);
		
		UiLockDialog.lock();

        MyActivity.setup(this);

		try
		{
			PackageHelper.initPackage(getBaseContext());

            // On a fresh start while passive data exists, the activity finishes directly, without
            // the refresh and lock done by finishConfigure.
            if (icicle == null && ProfileStore.hasMode(ProfileStore.Mode.Passive))
			{
				StorageUtil.showMessage(this, R.string.f_need_save_main_data);

				finish();

				return;
			}
			if (!StorageUtil.hasAcceptedDisclaimer(this))
			{
				StorageUtil.showMessage(this, R.string.f_accept_disclaimer);
				finishConfigure();
				return;
			}

            ThemeHelper.applyTheme(this);

            macroEditView = new MacroEditView(this);
            macroEditView.setId(R.id.root_layout);
			setContentView(macroEditView);

            MenuItems.setupActionBar(this, true);

            Colours.setup(this);
            Colours.update(this);

			prefs = StorageUtil.getPrefs(this);

			Task mcro = null;

            Intent intent = getIntent();

            String action = (intent == null ? null : intent.getAction());
			mode = Intent.ACTION_CREATE_SHORTCUT.equals(action) ? MODE_SHORTCUT : MODE_WIDGET;

            if (icicle == null)
            {
                if (intent == null)
                    TaskerLog.logError(TAG, "null icicle, no intent");
                else
                {
                    Bundle extras = intent.getExtras();
                    if (extras != null)
                        widgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
                }
            }
            else
            {
                // Restores the in-progress task that onSaveInstanceState stored under "ssat".
                widgetId = icicle.getInt("sdataw", AppWidgetManager.INVALID_APPWIDGET_ID);

                if (icicle.containsKey("ssat"))
                {
                    Bundle storeBundle = icicle.getBundle("ssat");
                    if (storeBundle == null)
                        TaskerLog.logDebug(TAG, "restore bundle null");
                    else
                        mcro = new Task(new PackedObject(storeBundle));
                }
            }

			if (mode == MODE_WIDGET && widgetId == AppWidgetManager.INVALID_APPWIDGET_ID)
			{
				StorageUtil.showMessage(this, R.string.widgetconfig_err_noid);
				finishConfigure();
				return;
			}

			if (useTimer)
            {
                macroEditView.setDefaultIconResource(ThemeHelper.getThemedIconId(this, R.attr.iconTimer));
            }

            macroEditView.init(this, new MacroEditView.MacroEditListener() {
                @Override
                public void onAccept() {
                    saveAndFinish();
                }

                @Override
                public void onCancel() {
                    finishConfigure();
                }

                @Override
                public void onDismiss() {

                }
            }, mode == MODE_WIDGET ? R.string.at_widget_create : R.string.at_shortcut_create,
                    (mode == MODE_WIDGET ? 2 : 0) | 4 | 8 | 0x20);

            macroEditView.setTaskIconImageSelectFlags(479);

            // mcro is still null on a fresh start.
            macroEditView.setTask(mcro, -1);

			if (useTimer)
				setupCountdownButton();

			Intent resultValue = new Intent();
			if (mode == MODE_WIDGET)
				resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
			// The cancel result now carries the widget id, which the widget host reads.
			setResult(RESULT_CANCELED, resultValue);

			// When the UI lock is enabled or active, a lock dialog appears; any non-zero reply
			// ends the session.
			if (UiLockDialog.isLockForAppsEnabled(this) || UiLockDialog.isLockActive(this))
				showAcceptDialog();
		} catch (OutOfMemoryError e)
		{
			StorageUtil.showMessage(this, R.string.oom);
			finishConfigure();
		} catch (NullPointerException e)
		{
			StorageUtil.showMessage(this, R.string.oom);
			finishConfigure();
		}	
    }

	private void showAcceptDialog()
	{
		UiLockDialog.createLockDialog(this, new Handler()
        {
			@Override
            public void handleMessage(Message msg)
			{
				if (msg.what != 0)
                    finishConfigure();
			}
		}).show(this);
	}

	@Override
	public void onDestroy()
	{
		TaskerLog.logInfo(TAG, "onDestroy");

		super.onDestroy();

		releaseResources();
	}
	
	/**
	 * Drops view and timer references after onDestroy; macroEditView.release runs only if the view
	 * was created.
	 */
	private void releaseResources()
	{
        countdownButton = null;
        timer = null;

        if (macroEditView != null)
        {
            macroEditView.release();
            macroEditView = null;
        }

        prefs = null;
	}
	
	@Override
    protected void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		
		TaskerLog.logInfo(TAG, "OSIS");

		outState.putInt("sdataw", widgetId);
		// A null selection is stored as a null bundle, which onCreate then logs as "restore bundle
		// null".
		if (macroEditView.getSelected() == null)
		{
			TaskerLog.logInfo(TAG, "store null");
			outState.putBundle("ssat", null);
		}
		else
		{
			TaskerLog.logInfo(TAG, "store non-null");
			outState.putBundle("ssat", macroEditView.getSelected().serialize(0).getBundle());
		}
	}

	@Override
	protected void onResume()
	{
		super.onResume();

		if (resumeTime == -1)
			resumeTime = System.currentTimeMillis();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent extras)
	{
		macroEditView.handleActivityResult(requestCode, resultCode, extras);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu)
	{
		super.onPrepareOptionsMenu(menu);

		// Cleared first so that repeated prepares do not duplicate the items.
		menu.clear();

        macroEditView.addMenuItems(menu);

		MenuItems.addHelp(this, MENU_ID_HELP, menu);
		MenuItems.addCancelButton(this, MENU_ID_CANCEL, menu);

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		boolean handled = false;

		if (item.getItemId() == MENU_ID_CANCEL)
		{
			finishConfigure();
			handled = true;
		}
		else if (item.getItemId() == MENU_ID_HELP)
		{
			HTMLView.launchDocActivity(this, "activity_widget_configure.html", -1, HTMLView.DisplayStyle.Inform);
			handled = true;
		}
		else if (item.getItemId() == android.R.id.home)
		{
			// Home, like back, saves rather than cancels.
			handled = true;
			saveAndFinish();
		}
		else
			handled = macroEditView.handleOptionsItem(item, "activity_widget_configure.html");

		return handled;
	}
}

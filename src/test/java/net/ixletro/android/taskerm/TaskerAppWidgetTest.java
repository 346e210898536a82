package net.ixletro.android.taskerm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAppWidgetManager;

@RunWith(RobolectricTestRunner.class)
public class TaskerAppWidgetTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));

    @Before
    public void storeTask() {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_SETTINGS, Manifest.permission.WRITE_SECURE_SETTINGS);
        StorageUtil.getStatePrefs(app).edit().putBoolean("dscl", true).commit();
        Task lights = ProfileStore.createTask();
        lights.setName("Lights");
        lights.setIcon(new ActionIcon("cust_app_icon"));
        lights.addAction(powerSaving());
        ProfileStore.getInstance(app).addTask(lights);
    }

    /** Turns power saving on: what the tasks here do. */
    private static Action powerSaving() {
        Action on = new Action(175);
        on.setInt(0, 0);
        on.getIntArg(0).setValue("1");
        return on;
    }

    /** Starts intent as the launcher or widget host does, then the service it queues the task for. */
    private void start(Intent intent) {
        assertEquals(IntentHandler.class.getName(), intent.getComponent().getClassName());
        Robolectric.buildActivity(IntentHandler.class, intent).setup();
        Robolectric.buildService(ExecuteService.class).create().startCommand(0, 1);
    }

    private boolean powerSavingTurnedOn() throws InterruptedException {
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            if ("1".equals(Settings.Global.getString(app.getContentResolver(), "low_power"))) return true;
        }
        return false;
    }

    private void pickLights(ActivityController<? extends TaskerAppWidgetConfigure> config) {
        ListView tasks = (ListView) ((MacroEditView) config.get().findViewById(R.id.root_layout)).getChildAt(1);
        int lights = 0;
        while (!"Lights".equals(tasks.getAdapter().getItem(lights))) lights++;
        shadowOf(tasks).performItemClick(lights);
        config.get().onBackPressed();
    }

    @Test
    public void aShortcutForANamedTaskRunsItThroughAPerformTaskAction() {
        ActivityController<TaskerAppWidgetConfigure> config = Robolectric.buildActivity(TaskerAppWidgetConfigure.class,
                new Intent(Intent.ACTION_CREATE_SHORTCUT)).setup();
        pickLights(config);

        assertEquals(Activity.RESULT_OK, shadowOf(config.get()).getResultCode());
        Intent result = shadowOf(config.get()).getResultIntent();
        assertEquals("Lights", result.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
        Intent shortcut = result.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
        assertEquals(IntentHandler.ACTION_RUN, shortcut.getAction());
        assertEquals("task:Lights", shortcut.getDataString());
        Action perform = new Action(new PackedObject(shortcut.getStringExtra("mcro")));
        assertEquals(130, perform.getCode());
        assertEquals("Lights", perform.getStringArg(0).getValue());
    }

    @Test
    public void aConfiguredWidgetRunsItsTaskWhenTapped() throws Exception {
        int widgetId = widgets.createWidget(TaskerAppWidgetProvider.class, R.layout.widget);
        ActivityController<TaskerAppWidgetConfigure> config = Robolectric.buildActivity(TaskerAppWidgetConfigure.class,
                new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId)).setup();
        pickLights(config);
        assertEquals(Activity.RESULT_OK, shadowOf(config.get()).getResultCode());

        View widget = widgets.getViewFor(widgetId);
        assertEquals("Lights", ((TextView) widget.findViewById(R.id.widget_label)).getText().toString());
        widget.findViewById(R.id.widget_icon).performClick();
        start(shadowOf(app).getNextStartedActivity());
        assertTrue(powerSavingTurnedOn());
    }

    @Test
    public void aTimerWidgetMadeOnTheConfigureScreenIsFoundByItsTasksName() {
        int widgetId = widgets.createWidget(TimerWidgetProvider.class, R.layout.widget);
        pickLights(Robolectric.buildActivity(TimerWidgetConfigure.class,
                new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId)).setup());

        // Test Tasker: the time left on the timer of the task named Lights
        Action timeLeft = new Action(347);
        timeLeft.setInt(0, 8);
        timeLeft.setString(1, "Lights");
        timeLeft.setString(2, "%left");
        Task task = ProfileStore.createTask();
        task.addAction(timeLeft);
        Bundle vars = new Bundle();
        assertTrue(Robolectric.setupService(ExecuteService.class).runTask(task, vars));
        assertEquals("0", vars.getString("%left"));
    }

    @Test
    public void aTimerSetToAShortTimeRunsItsTaskAtItsEnd() throws Exception {
        int widgetId = widgets.createWidget(TaskerAppWidgetProvider.class, R.layout.widget);
        Task task = ProfileStore.createTask();
        task.setName("Egg");
        task.addAction(powerSaving());
        task.setTimer(new Timer());
        TaskerAppWidgetConfigure.saveMacro(app, widgetId, task);

        // a tap on the time opens the timer's dialog: 2 seconds
        Robolectric.buildActivity(TaskTimerConfigure.class, new Intent(app, TaskTimerConfigure.class).putExtra("rid", widgetId)).setup();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ViewGroup pickers = (ViewGroup) shadowOf(dialog).getView();
        ((NumberPicker) pickers.getChildAt(2)).setValue(2);
        long started = System.currentTimeMillis();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(TaskerAppWidgetConfigure.loadMacro(app, widgetId).getTimer().isRunning());

        ShadowAlarmManager.ScheduledAlarm end = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
        assertEquals(started + 2000, end.triggerAtTime, 500);
        end.operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        Robolectric.buildService(ExecuteService.class).create().startCommand(0, 1);
        assertTrue(powerSavingTurnedOn());
        assertFalse(TaskerAppWidgetConfigure.loadMacro(app, widgetId).getTimer().isRunning());
    }

    @Test
    public void savingTheDataGivesTheTaskOfAShortcutSlotItsLauncherShortcut() throws Exception {
        StorageUtil.getPrefs(app).edit().putString("shortcut0", "Lights").commit();
        ProfileStore.getInstance(app).save(app);

        List<ShortcutInfo> shortcuts = app.getSystemService(ShortcutManager.class).getDynamicShortcuts();
        assertEquals(1, shortcuts.size());
        assertEquals("Lights", shortcuts.get(0).getShortLabel().toString());
        start(shortcuts.get(0).getIntent());
        assertTrue(powerSavingTurnedOn());
        assertEquals(Collections.singletonList(shortcuts.get(0).getId()),
                shadowOf(app.getSystemService(ShortcutManager.class)).getReportedShortcutsUsed());
    }

    @Test
    public void theTimerWidgetStartsAndPausesFromItsIconAndShowsTheTimeLeft() {
        int widgetId = widgets.createWidget(TaskerAppWidgetProvider.class, R.layout.widget);
        Task task = ProfileStore.createTask();
        task.setName("Tea");
        task.addAction(new Action(175));
        Timer timer = new Timer();
        timer.setOriginalTime(0, 0, 3, 0);
        timer.reset();
        task.setTimer(timer);
        TaskerAppWidgetConfigure.saveMacro(app, widgetId, task);

        Intent tap = new Intent(app, TaskTimerConfigure.class).putExtra("rid", widgetId).putExtra("ltpe", 1);
        assertTrue(Robolectric.buildActivity(TaskTimerConfigure.class, tap).setup().get().isFinishing());
        assertTrue(TaskerAppWidgetConfigure.loadMacro(app, widgetId).getTimer().isRunning());
        TextView label = widgets.getViewFor(widgetId).findViewById(R.id.widget_label);
        assertTrue(label.getText().toString().startsWith("2:5") || label.getText().toString().equals("3:00"));

        Robolectric.buildActivity(TaskTimerConfigure.class, tap).setup();
        assertFalse(TaskerAppWidgetConfigure.loadMacro(app, widgetId).getTimer().isRunning());
        assertTrue(TaskerAppWidgetConfigure.getTimerValueForTask(app, "Tea") > 170);
    }
}

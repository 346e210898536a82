package net.ixletro.android.taskerm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAppWidgetManager;

@RunWith(RobolectricTestRunner.class)
public class TaskerAppWidgetTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));

    @Before
    public void storeTask() {
        StorageUtil.getStatePrefs(app).edit().putBoolean("dscl", true).commit();
        Task lights = ProfileStore.createTask();
        lights.setName("Lights");
        lights.setIcon(new ActionIcon("cust_app_icon"));
        lights.addAction(new Action(175));
        ProfileStore.getInstance(app).addTask(lights);
    }

    @Test
    public void aShortcutForANamedTaskRunsItThroughAPerformTaskAction() {
        ActivityController<TaskerAppWidgetConfigure> config = Robolectric.buildActivity(TaskerAppWidgetConfigure.class,
                new Intent(Intent.ACTION_CREATE_SHORTCUT)).setup();
        ListView tasks = (ListView) ((MacroEditView) config.get().findViewById(R.id.root_layout)).getChildAt(1);
        int lights = 0;
        while (!"Lights".equals(tasks.getAdapter().getItem(lights))) lights++;
        shadowOf(tasks).performItemClick(lights);
        config.get().onBackPressed();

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

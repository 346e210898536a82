package net.ixletro.android.taskerm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ExecuteServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final ContentResolver resolver = app.getContentResolver();

    @Before
    public void grant() {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_SETTINGS, Manifest.permission.WRITE_SECURE_SETTINGS);
    }

    private static Action intAction(int code, String value) {
        Action a = new Action(code);
        a.setInt(0, 0);
        a.getIntArg(0).setValue(value);
        return a;
    }

    @Test
    public void runsTheActionsInOrderAndBroadcastsCompletion() {
        Task task = ProfileStore.createTask();
        task.setName("settings");
        task.addAction(intAction(820, "3"));
        task.addAction(intAction(175, "1"));
        task.addAction(intAction(820, "%level"));
        Bundle vars = new Bundle();
        vars.putString("%level", "7");

        List<Intent> received = new ArrayList<>();
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                received.add(intent);
            }
        }, TaskerIntent.createTaskCompleteFilter("settings"), Context.RECEIVER_NOT_EXPORTED);
        ExecuteService.executeTask(app, task, 5, -1, -1, -1, null, vars, null, null);
        Robolectric.buildService(ExecuteService.class).create().startCommand(0, 1);
        for (int i = 0; i < 100 && received.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            try { Thread.sleep(20); } catch (InterruptedException e) { throw new RuntimeException(e); }
        }

        assertEquals(1, received.size());
        assertTrue(received.get(0).getBooleanExtra("success", false));
        assertEquals("settings", received.get(0).getData().getSchemeSpecificPart());
        assertEquals("1", Settings.Global.getString(resolver, "low_power"));
        // the last write wins: 3, then the variable's 7
        assertEquals("7", Settings.Global.getString(resolver, "stay_on_while_plugged_in"));
    }

    @Test
    public void aShortcutIntentRunsItsActionThroughTheService() {
        Intent shortcut = new Intent(IntentHandler.ACTION_RUN, android.net.Uri.parse("task:power"))
                .setClass(app, IntentHandler.class)
                .putExtra("mcro", intAction(175, "1").getBundleString(0));
        Robolectric.buildActivity(IntentHandler.class, shortcut).setup();
        Robolectric.buildService(ExecuteService.class).create().startCommand(0, 1);
        for (int i = 0; i < 100 && Settings.Global.getString(resolver, "low_power") == null; i++) {
            try { Thread.sleep(20); } catch (InterruptedException e) { throw new RuntimeException(e); }
        }
        assertEquals("1", Settings.Global.getString(resolver, "low_power"));
    }

    @Test
    public void aFailingActionSetsErrmsgAndStopsTheTask() {
        ExecuteService service = Robolectric.setupService(ExecuteService.class);
        Task task = ProfileStore.createTask();
        task.addAction(intAction(820, "%unset"));
        task.addAction(intAction(175, "1"));
        Bundle vars = new Bundle();

        assertFalse(service.runTask(task, vars));
        assertEquals("No value to set", vars.getString("%errmsg"));
        assertNull(Settings.Global.getString(resolver, "low_power"));
    }

    @Test
    public void aFailingActionMarkedToContinueLetsTheTaskGoOn() {
        ExecuteService service = Robolectric.setupService(ExecuteService.class);
        Task task = ProfileStore.createTask();
        Action failing = intAction(820, "%unset");
        failing.setStatus(Action.Status.IfFail);
        task.addAction(failing);
        task.addAction(intAction(175, "1"));
        Bundle vars = new Bundle();

        assertTrue(service.runTask(task, vars));
        assertEquals("No value to set", vars.getString("%errmsg"));
        assertEquals("1", Settings.Global.getString(resolver, "low_power"));
    }

    @Test
    public void performTaskRunsTheNamedTask() {
        ExecuteService service = Robolectric.setupService(ExecuteService.class);
        Task named = ProfileStore.createTask();
        named.setName("power on");
        named.addAction(intAction(175, "1"));
        ProfileStore.getInstance(app).addTask(named);
        Task task = ProfileStore.createTask();
        Action perform = new Action(ExecuteService.CODE_PERFORM_TASK);
        perform.setString(0, "power on");
        task.addAction(perform);

        assertTrue(service.runTask(task, new Bundle()));
        assertEquals("1", Settings.Global.getString(resolver, "low_power"));

        perform.setString(0, "no such task");
        Bundle vars = new Bundle();
        assertFalse(service.runTask(task, vars));
        assertEquals("no task named no such task", vars.getString("%errmsg"));
    }
}

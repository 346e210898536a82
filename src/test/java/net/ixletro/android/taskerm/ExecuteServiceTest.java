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

    @Test
    public void performTaskGivesTheCalledTaskItsParameters() {
        ExecuteService service = Robolectric.setupService(ExecuteService.class);
        Task named = ProfileStore.createTask();
        named.setName("with parameters");
        named.addAction(intAction(820, "%par1"));
        named.addAction(intAction(175, "%par2"));
        ProfileStore.getInstance(app).addTask(named);
        // as JsBridge.performTask(name, priority, par1, par2) builds it
        Action perform = new Action(ExecuteService.CODE_PERFORM_TASK);
        perform.setString(0, "with parameters");
        perform.setInt(1, 7);
        perform.setString(2, "%level");
        perform.setString(3, "1");
        Task task = ProfileStore.createTask();
        task.addAction(perform);
        Bundle vars = new Bundle();
        vars.putString("%level", "3");

        assertTrue(vars.getString("%errmsg"), service.runTask(task, vars));
        assertEquals("3", Settings.Global.getString(resolver, "stay_on_while_plugged_in"));
        assertEquals("1", Settings.Global.getString(resolver, "low_power"));
    }

    @Test
    public void anActionRunsOnlyWhenItsConditionsHold() {
        ExecuteService service = Robolectric.setupService(ExecuteService.class);
        Task task = ProfileStore.createTask();
        Action skipped = intAction(820, "3");
        skipped.getConditions().add(new Condition(ConditionOps.ConditionOp.Equals, "%mode", "day"));
        Action run = intAction(175, "1");
        run.getConditions().add(new Condition(ConditionOps.ConditionOp.Matches, "%mode", "n*"));
        task.addAction(skipped);
        task.addAction(run);
        Bundle vars = new Bundle();
        vars.putString("%mode", "night");

        assertTrue(service.runTask(task, vars));
        assertNull(Settings.Global.getString(resolver, "stay_on_while_plugged_in"));
        assertEquals("1", Settings.Global.getString(resolver, "low_power"));
    }

    @Test
    public void aThrowingActionFailsWithErrmsgAndTheRunnerServesTheNextTasks() {
        // Force rotation with a mode past its list, continued on error
        Action rotation = new Action(318);
        rotation.setInt(0, 8);
        rotation.setBool(1, false);
        rotation.setStatus(Action.Status.IfFail);
        Action custom = new Action(ActionSpecs.CUSTOM_SETTING.code);
        custom.setInt(0, 9);
        custom.setString(1, "name");
        // Test Tasker: "action available" for a non-number, then a property past the list
        Action noValue = new Action(347);
        noValue.setInt(0, 0);
        noValue.setString(1, "x");
        noValue.setString(2, "%avail");
        Action pastList = new Action(348);
        pastList.setInt(0, 99);
        pastList.setString(2, "%display");
        Action[][] tasks = {{rotation, intAction(175, "1")}, {custom}, {noValue}, {pastList}};

        List<Intent> received = new ArrayList<>();
        Bundle[] vars = new Bundle[tasks.length];
        for (int t = 0; t < tasks.length; t++) {
            Task task = ProfileStore.createTask();
            task.setName("throws" + t);
            for (Action a : tasks[t]) task.addAction(a);
            app.registerReceiver(new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    received.add(intent);
                }
            }, TaskerIntent.createTaskCompleteFilter(task.getName()), Context.RECEIVER_NOT_EXPORTED);
            ExecuteService.executeTask(app, task, 5, -1, -1, -1, null, vars[t] = new Bundle(), null, null);
        }
        Robolectric.buildService(ExecuteService.class).create().startCommand(0, 1);
        for (int i = 0; i < 200 && received.size() < tasks.length; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            try { Thread.sleep(20); } catch (InterruptedException e) { throw new RuntimeException(e); }
        }

        assertEquals(tasks.length, received.size());
        for (int t = 0; t < tasks.length; t++) {
            assertEquals("throws" + t, received.get(t).getData().getSchemeSpecificPart());
            assertEquals(t == 0, received.get(t).getBooleanExtra("success", t != 0));
            assertTrue(vars[t].getString("%errmsg"), vars[t].getString("%errmsg").startsWith(ActionSpecs.getActionName(tasks[t][0].getCode()) + ": "));
        }
        assertEquals("1", Settings.Global.getString(resolver, "low_power"));
    }

    @Test
    public void waitingTasksStartByPriorityAndAStayAwakeOneHoldsAWakeLockWhileItRuns() throws InterruptedException {
        Task low = ProfileStore.createTask();
        low.setName("low");
        low.setStayAwake(true);
        Action wait = new Action(30);
        wait.setInt(0, 300);
        low.addAction(wait);
        Task high = ProfileStore.createTask();
        high.setName("high");
        high.setPriority(9);
        high.addAction(intAction(175, "1"));

        List<String> ended = new ArrayList<>();
        for (Task task : new Task[]{low, high}) {
            app.registerReceiver(new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    ended.add(intent.getData().getSchemeSpecificPart());
                }
            }, TaskerIntent.createTaskCompleteFilter(task.getName()), Context.RECEIVER_NOT_EXPORTED);
            ExecuteService.executeTask(app, task, 5, -1, -1, -1, null, null, null, null);
        }
        Robolectric.buildService(ExecuteService.class).create().startCommand(0, 1);
        for (int i = 0; i < 100 && ended.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals(List.of("high"), ended);
        for (int i = 0; i < 100 && org.robolectric.shadows.ShadowPowerManager.getLatestWakeLock() == null; i++) Thread.sleep(10);
        assertTrue(org.robolectric.shadows.ShadowPowerManager.getLatestWakeLock().isHeld());
        for (int i = 0; i < 100 && ended.size() < 2; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals(List.of("high", "low"), ended);
        assertFalse(org.robolectric.shadows.ShadowPowerManager.getLatestWakeLock().isHeld());
    }
}

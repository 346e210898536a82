package net.ixletro.android.taskerm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class KidTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** Stores a pack whose launch task performs the task its launch data names. */
    private void storePack(String... taskNames) {
        storePack(null, taskNames);
    }

    /** The same, with needed as the launch task's first action. */
    private void storePack(Action needed, String... taskNames) {
        ProfileStore store = ProfileStore.load(app);
        for (String name : taskNames) {
            Task task = ProfileStore.createTask();
            task.setName(name);
            store.addTask(task);
        }
        Task launch = ProfileStore.createTask();
        launch.setName("launch");
        if (needed != null) launch.addAction(needed);
        Action perform = new Action(ExecuteService.CODE_PERFORM_TASK);
        perform.setString(0, "%launch_data");
        launch.addAction(perform);
        PackedObject config = new PackConfig().serialize(0);
        config.putInt("launch", store.addTask(launch));
        store.getEntry(0);
        store.entries.set(0, new TaskerData.Entry(new PackConfig(config)));
        assertTrue(store.save(app));
    }

    private List<Intent> launchCompletions() {
        List<Intent> received = new ArrayList<>();
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                received.add(intent);
            }
        }, TaskerIntent.createTaskCompleteFilter("launch"), Context.RECEIVER_NOT_EXPORTED);
        return received;
    }

    private boolean startPack(String launchData) throws InterruptedException {
        List<Intent> done = launchCompletions();
        ActivityController<Kid> kid = Robolectric.buildActivity(Kid.class,
                new Intent(app, Kid.class).setData(Uri.parse(launchData))).create();
        assertTrue(kid.get().isFinishing());
        List<String> started = new ArrayList<>();
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) {
            started.add(i.getComponent().getClassName());
            if (i.getComponent().getClassName().equals(MonitorService.class.getName())) assertEquals(9995, i.getIntExtra("eventType", 0));
        }
        assertTrue(started.contains(MonitorService.class.getName()));
        assertTrue(started.contains(ExecuteService.class.getName()));
        Robolectric.buildService(ExecuteService.class).create().startCommand(0, 1);
        for (int i = 0; i < 100 && done.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        assertEquals(1, done.size());
        return done.get(0).getBooleanExtra("success", false);
    }

    @Test
    public void aPackStartsTheMonitorAndRunsItsLaunchTaskWithTheLaunchData() throws Exception {
        storePack("second");
        assertTrue(startPack("second"));
        assertTrue(MonitorService.isEnabled(app));
    }

    @Test
    public void theLaunchTaskFailsWhenItsLaunchDataNamesNoTask() throws Exception {
        storePack("second");
        assertFalse(startPack("third"));
    }

    @Test
    public void aPackNeedingAMissingAppOffersItsDownloadAndFinishes() {
        storePack(new Action(112) /* needs SL4A */, "second");
        Kid kid = Robolectric.buildActivity(Kid.class, new Intent(app, Kid.class)).create().get();
        assertNull(shadowOf(app).getNextStartedService());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Uri.parse("https://code.google.com/p/android-scripting/downloads/list"),
                shadowOf(kid).getNextStartedActivity().getData());
        assertTrue(kid.isFinishing());
    }

    @Test
    public void aPacksAppStartStampsItsFirstRunAndSetsItsFlagsFromThePackConfig() {
        storePack("second");
        // a pack is an app of its own package
        Context pack = new ContextWrapper(app.getBaseContext()) {
            @Override
            public String getPackageName() {
                return "com.example.pack";
            }
        };
        try {
            // the app's start has already decided, once per process, that this app is no pack
            ReflectionHelpers.setStaticField(Kid.class, "notTaskerPackage", null);
            ReflectionHelpers.setStaticField(Kid.class, "initializedOnceOnly", false);
            StartTest.startApp(pack);
            SharedPreferences state = StorageUtil.getStatePrefs(pack);
            long stamped = state.getLong(TaskerConstants.ProfileDefaults.vddKey, -1);
            assertTrue(stamped > 0);
            assertEquals(stamped, state.getLong(TaskerConstants.ProfileDefaults.idtKey, -1), 1000);
            SharedPreferences prefs = StorageUtil.getPrefs(pack);
            assertFalse(prefs.getBoolean("mFn", true));
            // the pack config's enable flag (off) is written to the five flags
            assertFalse(prefs.getBoolean("lEnable", true));
            assertFalse(prefs.getBoolean("tEnable", true));

            // a later run keeps the first run's stamps
            ReflectionHelpers.setStaticField(Kid.class, "initializedOnceOnly", false);
            state.edit().putLong(TaskerConstants.ProfileDefaults.vddKey, 1L).commit();
            Kid.initPreferences(pack);
            assertEquals(1L, state.getLong(TaskerConstants.ProfileDefaults.vddKey, -1));
        } finally {
            // this app itself is not a pack
            ReflectionHelpers.setStaticField(Kid.class, "notTaskerPackage", null);
            ReflectionHelpers.setStaticField(Kid.class, "initializedOnceOnly", false);
        }
    }
}

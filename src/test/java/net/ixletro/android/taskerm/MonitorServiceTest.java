package net.ixletro.android.taskerm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/** Events reach the monitor as intents and run the task of the profile waiting for them. */
@RunWith(RobolectricTestRunner.class)
public class MonitorServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private static Profile profileWaitingFor(int eventCode, int taskId, String... args) {
        PackedObject event = new PackedObject(EventContext.getTypeName(), 1);
        event.putInt("code", eventCode);
        for (int i = 0; i < args.length; i++)
            event.putString("arg" + i, args[i]);
        PackedObject profile = new PackedObject(Profile.getTypeName(), Profile.getVersion());
        profile.putInt("id", 1);
        profile.putInt("tid0", taskId);
        profile.putObject("ctx0", event);
        return new Profile(profile);
    }

    @Test
    public void aCustomSettingChangeRunsTheTaskOfTheProfileWaitingForIt() throws Exception {
        ProfileStore store = ProfileStore.getInstance(app);
        int taskId = store.addTask(ProfileStore.createTask());
        store.profiles.put(1, profileWaitingFor(2075, taskId, "1", "my_setting", ""));
        MonitorService service = Robolectric.setupService(MonitorService.class);

        Intent change = new Intent("net.ixletro.android.tasker.CUSSETCHNG")
                .putExtra("stttyp", 1).putExtra("sttname", "my_setting").putExtra("stvalue", "on");
        MonitorService.handleIntent(app, change, -1);
        service.onStartCommand(shadowOf(app).getNextStartedService(), 0, 1);

        assertTaskStarted();
    }

    @Test
    public void aCustomSettingNamedByAVariableRunsTheProfileWhenThatSettingChanges() throws Exception {
        EditConstants.setGlobalValue(app, "%KEY", "taskerm_key", "test");
        ProfileStore store = ProfileStore.getInstance(app);
        int taskId = store.addTask(ProfileStore.createTask());
        store.profiles.put(1, profileWaitingFor(2075, taskId, "1", "%KEY", ""));
        MonitorService service = Robolectric.setupService(MonitorService.class);

        // the settings provider tells the setting's observers; the monitor gets each change it hears of
        Settings.Secure.putString(app.getContentResolver(), "taskerm_key", "on");
        Intent started = null;
        for (int i = 0; i < 50 && (started == null || MonitorService.class.getName().equals(started.getComponent().getClassName())); i++) {
            shadowOf(android.os.Looper.getMainLooper()).idle();
            Thread.sleep(100);
            started = shadowOf(app).getNextStartedService();
            if (started != null && MonitorService.class.getName().equals(started.getComponent().getClassName()))
                service.onStartCommand(started, 0, i);
        }
        assertNotNull(started);
        assertEquals(ExecuteService.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void theMonitorStartedForTheForegroundStaysThereUntilItStops() {
        MonitorService.startCompat(app, new Intent(app, MonitorService.class)).blockingAwait();
        ServiceController<MonitorService> monitor =
                Robolectric.buildService(MonitorService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        assertNotNull(shadowOf(monitor.get()).getLastForegroundNotification());

        monitor.destroy();
        assertTrue(shadowOf(monitor.get()).isForegroundStopped());
    }

    private void assertTaskStarted() throws InterruptedException {
        Intent started = null;
        for (int i = 0; i < 50 && started == null; i++) {
            Thread.sleep(100);
            started = shadowOf(app).getNextStartedService();
        }
        assertNotNull(started);
        assertEquals(ExecuteService.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void aVolumeKeyLongPressMatchesEitherKeyAndTheCount() throws Exception {
        ProfileStore store = ProfileStore.getInstance(app);
        int taskId = store.addTask(ProfileStore.createTask());
        store.profiles.put(1, profileWaitingFor(2079, taskId, "2", "continuous(2)"));
        MonitorService service = Robolectric.setupService(MonitorService.class);

        EventContext press = new EventContext(2079);
        press.putData(0, 1);
        press.putData(1, "1");
        service.handleEvent(-1, press);
        assertEquals(null, shadowOf(app).getNextStartedService());

        press.putData(1, "3");
        service.handleEvent(-1, press);
        assertTaskStarted();
    }

    @Test
    public void theRunLogShowsTheMonitorAndAProfileComingAndGoing() {
        PackedObject state = new PackedObject(ConditionContext.getTypeName(), 1);
        state.putInt("code", 120);
        state.putString("arg2", "on");
        PackedObject profile = new PackedObject(Profile.getTypeName(), Profile.getVersion());
        profile.putInt("id", 7);
        profile.putString("name", "Docked");
        profile.putObject("ctx0", state);
        ProfileStore.getInstance(app).profiles.put(7, new Profile(profile));
        ServiceController<MonitorService> monitor = Robolectric.buildService(MonitorService.class).create();
        monitor.get().updateState(120, "on", true);
        monitor.get().updateState(120, "off", true);
        monitor.destroy();

        FileView view = new FileView(app);
        view.setFile(RunLog.getFile(app));
        assertEquals(4, view.getAdapter().getCount());
        assertEquals("Docked", view.getLine(1));
        assertEquals("7", view.getEntryId(1));
        assertEquals(RunLog.EntryType.MonitorStatus, view.getEntryType(0));
        assertEquals(RunLog.EntryType.Profile, view.getEntryType(2));
        assertEquals(RunLog.EntryType.MonitorStatus, view.getEntryType(3));
    }
}

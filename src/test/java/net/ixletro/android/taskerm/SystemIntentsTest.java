package net.ixletro.android.taskerm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.hardware.usb.UsbManager;
import android.speech.RecognizerIntent;
import android.view.KeyEvent;
import android.view.accessibility.AccessibilityEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The system intents the app's entry points take reach the monitor, which runs the profiles using them. */
@RunWith(RobolectricTestRunner.class)
public class SystemIntentsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private Profile profileWaitingFor(int eventCode, String... args) {
        ProfileStore store = ProfileStore.getInstance(app);
        int taskId = store.addTask(ProfileStore.createTask());
        PackedObject event = new PackedObject(EventContext.getTypeName(), 1);
        event.putInt("code", eventCode);
        for (int i = 0; i < args.length; i++)
            event.putString("arg" + i, args[i]);
        PackedObject profile = new PackedObject(Profile.getTypeName(), Profile.getVersion());
        profile.putInt("id", 1);
        profile.putInt("tid0", taskId);
        profile.putObject("ctx0", event);
        store.profiles.put(1, new Profile(profile));
        return store.getProfile(1);
    }

    private Intent nextStartedService() throws InterruptedException {
        Intent started = null;
        for (int i = 0; i < 30 && started == null; i++) {
            shadowOf(android.os.Looper.getMainLooper()).idle();
            started = shadowOf(app).getNextStartedService();
            if (started == null) Thread.sleep(100);
        }
        return started;
    }

    /** Hands the intent the monitor was started with to it; whether the profile's task was started. */
    private boolean monitorRunsTask(MonitorService monitor) throws InterruptedException {
        Intent toMonitor = nextStartedService();
        assertNotNull(toMonitor);
        assertEquals(MonitorService.class.getName(), toMonitor.getComponent().getClassName());
        monitor.onStartCommand(toMonitor, 0, 1);
        Intent started = nextStartedService();
        return started != null && ExecuteService.class.getName().equals(started.getComponent().getClassName());
    }

    /** Hands each intent the monitor is started with to it for a while; how many tasks it started. */
    private int tasksRun(MonitorService monitor) throws InterruptedException {
        int tasks = 0;
        for (int i = 0; i < 30; i++) {
            shadowOf(android.os.Looper.getMainLooper()).idle();
            Intent started;
            while ((started = shadowOf(app).getNextStartedService()) != null) {
                if (MonitorService.class.getName().equals(started.getComponent().getClassName()))
                    monitor.onStartCommand(started, 0, i);
                else if (ExecuteService.class.getName().equals(started.getComponent().getClassName()))
                    tasks++;
            }
            Thread.sleep(100);
        }
        return tasks;
    }

    @Test
    public void aNotificationSeenByTheAccessibilityServiceRunsTheProfileWhileTheMonitorRuns() throws Exception {
        profileWaitingFor(1, "net.ixletro.android.tasker.NOTORUM");
        MonitorService monitor = Robolectric.setupService(MonitorService.class);
        MyAccessibilityService accessibility = Robolectric.setupService(MyAccessibilityService.class);
        AccessibilityEvent event = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_NOTIFICATION_STATE_CHANGED);
        event.setPackageName("com.example.app");

        accessibility.onAccessibilityEvent(event);
        assertEquals(true, monitorRunsTask(monitor));

        // a stopped monitor hears of no notification
        monitor.onDestroy();
        accessibility.onAccessibilityEvent(event);
        assertNull(nextStartedService());
    }

    @Test
    public void aMediaButtonPressAndAWebSearchRunTheProfileOnceEach() throws Exception {
        profileWaitingFor(1, Intent.ACTION_MEDIA_BUTTON);
        MonitorService monitor = Robolectric.setupService(MonitorService.class);

        // the system hands a press (key down, then up) to the app's media button receiver
        UiHelper.sendMediaKeyEvent(app, app.getPackageName(), 1, 1, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PLAY, 0);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        UiHelper.sendMediaKeyEvent(app, app.getPackageName(), 1, 2, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MEDIA_PLAY, 0);
        assertEquals(1, tasksRun(monitor));

        // a web search sends its three key events at once; Robolectric gives the receiver one
        // pending result for them, so each after the first fails to finish once it was delivered
        Robolectric.buildActivity(WebSearchHandler.class, new Intent(RecognizerIntent.ACTION_WEB_SEARCH)).create();
        for (int i = 0; i < 3; i++)
            try { shadowOf(android.os.Looper.getMainLooper()).idle(); } catch (IllegalStateException alreadyFinished) { }
        assertEquals(1, tasksRun(monitor));
    }

    @Test
    public void aProfilesIntentRunsItThroughItsOwnReceiverUntilTheProfileGoes() throws Exception {
        profileWaitingFor(1, "com.example.SIGNAL");
        MonitorService monitor = Robolectric.setupService(MonitorService.class);

        app.sendBroadcast(new Intent("com.example.SIGNAL"));
        assertEquals(1, tasksRun(monitor));

        ProfileStore.getInstance(app).profiles.remove(1);
        MonitorService.requestUpdate(app);
        tasksRun(monitor);
        app.sendBroadcast(new Intent("com.example.SIGNAL"));
        assertNull(nextStartedService());
    }

    @Test
    public void anAssistRequestReachesTheMonitorAs9996AndAPluginQueryAs9982() throws Exception {
        profileWaitingFor(9996);
        MonitorService monitor = Robolectric.setupService(MonitorService.class);

        Robolectric.buildActivity(AssistHandler.class, new Intent(Intent.ACTION_ASSIST)).create();

        assertEquals(true, monitorRunsTask(monitor));

        // a plugin's request query comes as 9982
        profileWaitingFor(9982);
        MonitorService.requestUpdate(app);
        monitor.onStartCommand(nextStartedService(), 0, 2);
        Robolectric.buildService(com.fenvolia.taskerm.plugin.ServiceRequestQuery.class,
                new Intent("com.twofortyfouram.locale.intent.action.REQUEST_QUERY")).create().startCommand(0, 1);

        assertEquals(true, monitorRunsTask(monitor));
    }

    @Test
    public void aFinishedPluginIsHandedToTheTaskRunnerWithItsExtras() throws Exception {
        Robolectric.buildService(com.fenvolia.taskerm.plugin.ServicePluginFinished.class,
                new Intent("plugin.finished").putExtra("result", 1)).create().startCommand(0, 1);
        Intent handed = nextStartedService();
        assertEquals(ExecuteService.class.getName(), handed.getComponent().getClassName());
        assertEquals(1, handed.getIntExtra("result", 0));
    }

    @Test
    public void usbSearchLongPressAndAProfilesOwnReceiverRunTheProfile() throws Exception {
        Profile profile = profileWaitingFor(1, UsbManager.ACTION_USB_DEVICE_ATTACHED);
        MonitorService monitor = Robolectric.setupService(MonitorService.class);

        // USB attached: the profile naming the action runs
        Robolectric.buildActivity(USBHandler.class, new Intent(UsbManager.ACTION_USB_DEVICE_ATTACHED)).create();
        assertEquals(true, monitorRunsTask(monitor));

        // a search long press is broadcast to the monitor's receiver; no profile names it
        Robolectric.buildActivity(LongPressSearch.class).create();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(false, monitorRunsTask(monitor));

        // the profile's own receiver runs it whatever the intent
        new ReceiverDynamicUser(false, profile).onReceive(app, new Intent("some.app.SIGNAL"));
        assertEquals(true, monitorRunsTask(monitor));
        // one without a profile hands the intent on for every profile
        new ReceiverDynamicUser(false, null).onReceive(app, new Intent(UsbManager.ACTION_USB_DEVICE_ATTACHED));
        assertEquals(true, monitorRunsTask(monitor));
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void aProfileWaitingForMediaButtonsHoldsTheMediaSessionWhoseButtonsRunIt() throws Exception {
        profileWaitingFor(1, Intent.ACTION_MEDIA_BUTTON);
        MonitorService monitor = Robolectric.setupService(MonitorService.class);
        assertTrue(MediaButtonSession.isGrabbed());

        // what the session's callback does with a button press
        MonitorService.handleMediaButton(app, new Intent(Intent.ACTION_MEDIA_BUTTON), -1);
        assertEquals(true, monitorRunsTask(monitor));

        monitor.onDestroy();
        assertFalse(MediaButtonSession.isGrabbed());
    }

    @Test
    public void theMonitorsRuntimeReceiversTakeAPluginQueryAndARunTaskRequest() throws Exception {
        Profile profile = profileWaitingFor(1, "com.twofortyfouram.locale.intent.action.REQUEST_QUERY");
        MonitorService monitor = Robolectric.setupService(MonitorService.class);

        app.sendBroadcast(new Intent("com.twofortyfouram.locale.intent.action.REQUEST_QUERY"));
        assertEquals(1, tasksRun(monitor));

        app.sendBroadcast(new Intent("net.ixletro.android.tasker.ACTION_TASK", android.net.Uri.parse("id:" + profile.getTaskId(0))));
        Intent started = nextStartedService();
        assertNotNull(started);
        assertEquals(ExecuteService.class.getName(), started.getComponent().getClassName());
    }
}

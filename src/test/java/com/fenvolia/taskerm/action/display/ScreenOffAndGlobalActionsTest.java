package com.fenvolia.taskerm.action.display;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.view.Display;
import android.view.accessibility.AccessibilityEvent;

import com.fenvolia.taskerm.display.ActivityTurnScreenOff;

import net.ixletro.android.taskerm.Action;
import net.ixletro.android.taskerm.ExecuteService;
import net.ixletro.android.taskerm.MonitorService;
import net.ixletro.android.taskerm.MyAccessibilityService;
import net.ixletro.android.taskerm.ProfileStore;
import net.ixletro.android.taskerm.Task;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDisplay;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * Screen lock and the global system actions run from a task, on the runner's own thread as
 * ExecuteService runs them, while the test plays the system: it turns the display off and binds
 * the accessibility service when the settings ask for it.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreenOffAndGlobalActionsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final ContentResolver resolver = app.getContentResolver();
    private final ExecutorService runner = Executors.newSingleThreadExecutor();
    private ExecuteService service;
    private final Bundle vars = new Bundle();

    @Before
    public void setUp() {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_SETTINGS, Manifest.permission.WRITE_SECURE_SETTINGS);
        service = Robolectric.setupService(ExecuteService.class);
    }

    @After
    public void tearDown() {
        runner.shutdownNow();
    }

    private Future<Boolean> start(Action action) {
        Task task = ProfileStore.createTask();
        task.addAction(action);
        return runner.submit(() -> service.runTask(task, vars));
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertTrue(condition.getAsBoolean());
    }

    @Test
    public void screenOffWithoutLockDimsShortensTheTimeoutAndRestoresTheSettings() throws Exception {
        Settings.System.putString(resolver, "screen_off_timeout", "60000");
        Settings.System.putString(resolver, "screen_brightness", "120");
        Settings.Global.putString(resolver, "stay_on_while_plugged_in", "3");
        Action lock = new Action(248);
        lock.setBool(0, true);
        lock.setBool(1, false);
        Future<Boolean> done = start(lock);

        await(() -> "1000".equals(Settings.System.getString(resolver, "screen_off_timeout")));
        assertEquals("0", Settings.System.getString(resolver, "screen_brightness"));
        assertEquals("0", Settings.Global.getString(resolver, "stay_on_while_plugged_in"));
        Intent shown = shadowOf(app).getNextStartedActivity();
        assertEquals(ActivityTurnScreenOff.class.getName(), shown.getComponent().getClassName());
        // nothing keeps the display on: it goes off
        shadowOf(ShadowDisplay.getDefaultDisplay()).setState(Display.STATE_OFF);

        assertTrue(vars.getString("%errmsg"), done.get());
        assertEquals("60000", Settings.System.getString(resolver, "screen_off_timeout"));
        assertEquals("120", Settings.System.getString(resolver, "screen_brightness"));
        assertEquals("3", Settings.Global.getString(resolver, "stay_on_while_plugged_in"));
    }

    @Test
    public void screenOffFailsWhenTheDisplayStaysOnAndStillRestoresTheSettings() throws Exception {
        Settings.System.putString(resolver, "screen_off_timeout", "60000");
        TestScheduler clock = new TestScheduler();
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> clock);
        try {
            Action lock = new Action(248);
            lock.setBool(1, false);
            Future<Boolean> done = start(lock);
            await(() -> "1000".equals(Settings.System.getString(resolver, "screen_off_timeout")));
            // the user keeps touching the display: the wait for it to go off times out
            for (int i = 0; i < 100 && !done.isDone(); i++) {
                clock.advanceTimeBy(1, TimeUnit.SECONDS);
                Thread.sleep(25);
            }

            assertFalse(done.get());
            assertEquals("Couldn't turn off screen because you kept touching the display", vars.getString("%errmsg"));
            assertEquals("60000", Settings.System.getString(resolver, "screen_off_timeout"));
        } finally {
            RxJavaPlugins.reset();
        }
    }

    private boolean serviceListed() {
        String enabled = Settings.Secure.getString(resolver, "enabled_accessibility_services");
        return enabled != null && enabled.contains(new ComponentName(app, MyAccessibilityService.class).flattenToString());
    }

    @Test
    public void backEnablesTheAccessibilityServicePerformsTheActionAndDisablesItAgain() throws Exception {
        Future<Boolean> done = start(new Action(245));

        await(this::serviceListed);
        ServiceController<MyAccessibilityService> bound = Robolectric.buildService(MyAccessibilityService.class).create();
        bound.get().onServiceConnected();
        await(() -> !serviceListed());
        bound.get().onUnbind(null);

        assertTrue(vars.getString("%errmsg"), done.get());
        assertEquals(1, (int) shadowOf(bound.get()).getGlobalActionsPerformed().get(0));
        assertFalse(MyAccessibilityService.isServiceRunning(app));
    }

    @Test
    public void lockingWithoutSecureSettingsOrTheServiceFailsAndANotificationAsksForAccessibility() throws Exception {
        shadowOf(app).denyPermissions(Manifest.permission.WRITE_SECURE_SETTINGS);
        Action lock = new Action(248);
        lock.setBool(0, false);
        lock.setBool(1, true);
        assertFalse(start(lock).get());
        assertFalse(serviceListed());
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        await(() -> !shadowOf(notifications).getAllNotifications().isEmpty());
    }

    @Test
    public void aWindowChangeSeenByTheAccessibilityServiceReachesTheMonitor() {
        MyAccessibilityService accessibility = Robolectric.setupService(MyAccessibilityService.class);
        AccessibilityEvent event = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED);
        event.setPackageName("com.example.app");
        event.setClassName("com.example.app.MainActivity");
        accessibility.onAccessibilityEvent(event);
        shadowOf(Looper.getMainLooper()).idle();

        Intent monitor = shadowOf(app).getNextStartedService();
        assertEquals(MonitorService.class.getName(), monitor.getComponent().getClassName());
        assertEquals("net.ixletro.android.tasker.NWINNY", monitor.getStringExtra("eventAct"));
        assertEquals("com.example.app", monitor.getBundleExtra("eventExt").getCharSequence("pkg").toString());
    }
}

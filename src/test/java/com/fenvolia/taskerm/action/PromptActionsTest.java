package com.fenvolia.taskerm.action;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.fenvolia.taskerm.action.audio.InterruptMode;
import com.fenvolia.taskerm.action.device.AuthenticationType;
import com.fenvolia.taskerm.genericaction.ActivityGenericAction;
import com.fenvolia.taskerm.genericaction.ActivityGenericActionForResult;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import net.ixletro.android.taskerm.Action;
import net.ixletro.android.taskerm.ActionEdit;
import net.ixletro.android.taskerm.ExecuteService;
import net.ixletro.android.taskerm.ProfileStore;
import net.ixletro.android.taskerm.Task;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBiometricPrompt;
import org.robolectric.shadows.ShadowFingerprintManager;

/** The actions that ask the user something, or open a settings screen, run from a task. */
@RunWith(RobolectricTestRunner.class)
public class PromptActionsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    private final ExecutorService background = Executors.newSingleThreadExecutor();
    private ExecuteService service;

    @Before
    public void setUp() {
        service = Robolectric.setupService(ExecuteService.class);
    }

    @After
    public void tearDown() {
        background.shutdownNow();
    }

    private Task task(Action action) {
        Task task = ProfileStore.createTask();
        task.addAction(action);
        return task;
    }

    /** Runs the task on another thread: it waits for activities this thread drives. */
    private Future<Boolean> start(Action action, Bundle vars) {
        Task task = task(action);
        return background.submit(() -> service.runTask(task, vars));
    }

    private boolean end(Future<Boolean> run) throws Exception {
        for (long end = System.currentTimeMillis() + 10000; !run.isDone() && System.currentTimeMillis() < end; Thread.sleep(10)) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        return run.get(10, TimeUnit.SECONDS);
    }

    /** Gives the other threads 200 ms, idling the main thread. */
    private void settle() throws InterruptedException {
        for (long end = System.currentTimeMillis() + 200; System.currentTimeMillis() < end; Thread.sleep(10)) {
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The next activity started, idling the main thread while the runners get there. */
    private Intent nextStarted() throws InterruptedException {
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(10)) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent started = shadowOf(app).getNextStartedActivity();
            if (started != null) return started;
        }
        throw new AssertionError("no activity started");
    }

    private <T extends Activity> T create(Class<T> runner, Intent started) {
        assertEquals(runner.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(runner, started).create().get();
    }

    @Test
    public void askPermissionsRequestsTheMissingOneAndFailsWhenItIsDenied() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);
        Action ask = new Action(319);
        ask.setString(0, Manifest.permission.READ_CONTACTS + "\n" + Manifest.permission.CAMERA);
        Bundle vars = new Bundle();
        Future<Boolean> run = start(ask, vars);

        create(ActivityGenericAction.class, nextStarted());
        Activity request = create(ActivityGenericActionForResult.class, nextStarted());
        for (long end = System.currentTimeMillis() + 10000; shadowOf(request).getLastRequestedPermission() == null && System.currentTimeMillis() < end; ) {
            Thread.sleep(10);
        }
        assertArrayEquals(new String[]{Manifest.permission.CAMERA}, shadowOf(request).getLastRequestedPermission().requestedPermissions);
        request.onRequestPermissionsResult(shadowOf(request).getLastRequestedPermission().requestCode,
                new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_DENIED});

        assertFalse(end(run));
        assertEquals("Missing permissions: " + Manifest.permission.CAMERA, vars.getString("%errmsg"));
    }

    @Test
    public void interruptModeSetsTheInterruptionFilter() {
        shadowOf(notifications).setNotificationPolicyAccessGranted(true);
        Action mode = new Action(312);
        mode.setInt(0, InterruptMode.Priority.ordinal());
        Bundle vars = new Bundle();
        assertTrue(vars.getString("%errmsg"), service.runTask(task(mode), vars));
        assertEquals(NotificationManager.INTERRUPTION_FILTER_PRIORITY, notifications.getCurrentInterruptionFilter());
    }

    @Test
    public void withoutAccessInterruptModeFailsAndItsNotificationButtonAsksForAccess() throws Exception {
        Action mode = new Action(312);
        mode.setInt(0, InterruptMode.None.ordinal());
        assertFalse(service.runTask(task(mode), new Bundle()));

        // the warning, then its group's summary
        for (long end = System.currentTimeMillis() + 10000; shadowOf(notifications).size() < 2 && System.currentTimeMillis() < end; ) {
            Thread.sleep(10);
        }
        Notification warning = null;
        for (Notification posted : shadowOf(notifications).getAllNotifications())
            if (posted.contentIntent != null) warning = posted;
        assertNotNull(warning);
        warning.contentIntent.send();
        Activity runner = create(ActivityGenericActionForResult.class, nextStarted());
        assertEquals(Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS, nextStarted().getAction());
        assertFalse(runner.isFinishing());
    }

    @Test
    public void notificationSettingsOpensTheChannelScreenAndWaitsUntilItCloses() throws Exception {
        Action open = new Action(337);
        open.setString(0, app.getPackageName());
        open.setString(1, "alerts");
        Future<Boolean> run = start(open, new Bundle());

        Activity runner = create(ActivityGenericActionForResult.class, nextStarted());
        Intent screen = nextStarted();
        assertEquals(Settings.ACTION_CHANNEL_NOTIFICATION_SETTINGS, screen.getAction());
        assertEquals("alerts", screen.getStringExtra(Settings.EXTRA_CHANNEL_ID));
        assertFalse(run.isDone());

        shadowOf(runner).receiveResult(screen, Activity.RESULT_CANCELED, null);
        assertTrue(end(run));
    }

    @Test
    public void notificationChannelInfoFillsTheNcVariables() {
        NotificationChannel channel = new NotificationChannel("alerts", "Alerts", NotificationManager.IMPORTANCE_HIGH);
        channel.setDescription("Loud ones");
        notifications.createNotificationChannel(channel);
        Action info = new Action(338);
        info.setString(1, "alerts");
        Bundle vars = new Bundle();

        assertTrue(vars.getString("%errmsg"), service.runTask(task(info), vars));
        assertEquals("Alerts", vars.getString("%nc_name"));
        assertEquals("Loud ones", vars.getString("%nc_description"));
        assertEquals(String.valueOf(NotificationManager.IMPORTANCE_HIGH), vars.getString("%nc_importance"));
        assertEquals("true", vars.getString("%nc_enabled"));
    }

    @Test
    public void theChannelInfoEditorListsArraysWhenNoChannelIsNamed() {
        ActionEdit edit = Robolectric.buildActivity(ActionEdit.class, new Intent(app, ActionEdit.class).putExtra(ActionEdit.EXTRA_CODE, 338)).setup().get();
        LinearLayout fields = (LinearLayout) ((ScrollView) ((ViewGroup) edit.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
        EditText channel = null;
        TextView outputs = null;
        for (int v = 0; v < fields.getChildCount(); v++) {
            if (fields.getChildAt(v) instanceof EditText) channel = (EditText) fields.getChildAt(v);
            else if (fields.getChildAt(v) instanceof TextView && ((TextView) fields.getChildAt(v)).getText().toString().contains("%nc_")) outputs = (TextView) fields.getChildAt(v);
        }
        // all channels: %nc_name1, %nc_name2 ...
        assertTrue(outputs.getText().toString(), outputs.getText().toString().contains("%nc_name() "));
        channel.setText("alerts");
        assertTrue(outputs.getText().toString(), outputs.getText().toString().contains("%nc_name "));
    }

    @Test
    public void authenticationDialogAsksForTheCredentialsAndWritesTheResult() throws Exception {
        shadowOf((KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE)).setIsDeviceSecure(true);
        Action auth = new Action(314);
        auth.setInt(0, AuthenticationType.Credentials.ordinal());
        auth.setString(1, "Unlock the door");
        auth.setInt(5, 3);
        auth.setString(6, "%auth");
        Bundle vars = new Bundle();
        vars.putString("%auth", "false"); // from an earlier run: the result still goes into %auth
        Future<Boolean> run = start(auth, vars);

        Activity runner = create(ActivityGenericActionForResult.class, nextStarted());
        Intent confirm = nextStarted();
        assertEquals("Unlock the door", confirm.getCharSequenceExtra(KeyguardManager.EXTRA_TITLE).toString());
        shadowOf(runner).receiveResult(confirm, Activity.RESULT_OK, null);

        assertTrue(vars.getString("%errmsg"), end(run));
        assertEquals("true", vars.getString("%auth"));
    }

    @Test
    public void aBiometricPromptEndsAfterItsNumberOfAttempts() throws Exception {
        ShadowFingerprintManager fingerprints = Shadow.extract(app.getSystemService(FingerprintManager.class));
        fingerprints.setIsHardwareDetected(true);
        fingerprints.setHasEnrolledFingerprints(true);
        Action auth = new Action(314);
        auth.setInt(0, AuthenticationType.Biometric.ordinal());
        auth.setString(1, "Unlock the door");
        auth.setInt(5, 2);
        auth.setString(6, "%auth");
        Bundle vars = new Bundle();
        Future<Boolean> run = start(auth, vars);

        create(ActivityGenericAction.class, nextStarted());
        for (long end = System.currentTimeMillis() + 10000; ShadowBiometricPrompt.getCurrentPrompt() == null && System.currentTimeMillis() < end; ) {
            Thread.sleep(10);
        }
        // the runner subscribes to the prompt's result just after showing it; a failure before that is not counted
        settle();
        ShadowBiometricPrompt.failCurrentSessionOnce();
        settle();
        assertFalse(run.isDone());
        ShadowBiometricPrompt.failCurrentSessionOnce();

        assertFalse(end(run));
        assertEquals("Exceeded number of attempts", vars.getString("%errmsg"));
        assertEquals("false", vars.getString("%auth"));
    }
}

package com.fenvolia.taskerm.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContentResolver;
import android.os.Bundle;
import android.provider.Settings;

import net.ixletro.android.taskerm.Action;
import net.ixletro.android.taskerm.ExecuteService;
import net.ixletro.android.taskerm.ProfileStore;
import net.ixletro.android.taskerm.Task;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Each setting action run from a task writes its setting (and toggles it where it can). */
@RunWith(RobolectricTestRunner.class)
public class SettingActionsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final ContentResolver resolver = app.getContentResolver();
    private ExecuteService service;

    @Before
    public void setUp() {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_SETTINGS, Manifest.permission.WRITE_SECURE_SETTINGS);
        service = Robolectric.setupService(ExecuteService.class);
    }

    private void run(Action action) {
        Task task = ProfileStore.createTask();
        task.addAction(action);
        Bundle vars = new Bundle();
        assertTrue(vars.getString("%errmsg"), service.runTask(task, vars));
    }

    private static Action withInt(int code, int value) {
        Action a = new Action(code);
        a.setInt(0, value);
        return a;
    }

    private static Action withSwitch(int code, int value) {
        Action a = new Action(code);
        a.setSwitch(0, value);
        return a;
    }

    @Test
    public void immersiveModeSetsPolicyAndToggleRemembersTheLastMode() {
        run(withInt(906, 1));
        assertEquals("immersive.status=*", Settings.Global.getString(resolver, "policy_control"));
        run(withInt(906, 4));
        assertEquals("null*", Settings.Global.getString(resolver, "policy_control"));
        run(withInt(906, 4));
        assertEquals("immersive.status=*", Settings.Global.getString(resolver, "policy_control"));
    }

    @Test
    public void powerModeSetsAndToggles() {
        run(withInt(175, 1));
        assertEquals("1", Settings.Global.getString(resolver, "low_power"));
        run(withInt(175, 2));
        assertEquals("0", Settings.Global.getString(resolver, "low_power"));
    }

    @Test
    public void notificationPulseNeedsTheCompanionAppForThisSystemSetting() {
        // notification_light_pulse is not a public System setting: on Oreo+ it is written by the
        // companion settings app, which is not installed here, so the action fails and says why.
        Task task = ProfileStore.createTask();
        task.addAction(withSwitch(259, 1));
        Bundle vars = new Bundle();
        assertFalse(service.runTask(task, vars));
        assertNotNull(vars.getString("%errmsg"));
        assertNull(Settings.System.getString(resolver, "notification_light_pulse"));
    }

    @Test
    public void stayOnWritesTheMode() {
        run(withInt(820, 3));
        assertEquals("3", Settings.Global.getString(resolver, "stay_on_while_plugged_in"));
    }

    @Test
    public void locationModeWritesTheMode() {
        run(withInt(905, 2));
        assertEquals("2", Settings.Secure.getString(resolver, "location_mode"));
    }

    @Test
    public void airplaneRadiosListsTheSwitchedOnRadios() {
        Action a = new Action(323);
        a.setBool(0, true);   // bluetooth
        a.setBool(1, true);   // cell
        a.setBool(2, false);  // nfc
        a.setBool(3, true);   // wifi
        a.setBool(4, false);  // wimax
        run(a);
        assertEquals("bluetooth,wifi,cell", Settings.Global.getString(resolver, "airplane_mode_radios"));
    }
}

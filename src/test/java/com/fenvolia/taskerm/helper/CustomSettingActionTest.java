package com.fenvolia.taskerm.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.provider.Settings;

import com.fenvolia.taskerm.genericaction.ServiceGenericAction;
import com.fenvolia.taskerm.settings.SecureSettingsHelper;
import com.fenvolia.taskerm.settings.SettingType;

import net.ixletro.android.taskerm.Action;
import net.ixletro.android.taskerm.ActionSpecs;
import net.ixletro.android.taskerm.ExecuteService;
import net.ixletro.android.taskerm.ProfileStore;
import net.ixletro.android.taskerm.R;
import net.ixletro.android.taskerm.Task;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSettings;

/** The Custom Setting action run from a task writes a setting and reads it into a variable. */
@RunWith(RobolectricTestRunner.class)
public class CustomSettingActionTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final ContentResolver resolver = app.getContentResolver();

    /** The settings provider as the system runs it: a Secure write needs WRITE_SECURE_SETTINGS. */
    @Implements(Settings.Secure.class)
    public static class ShadowSecureWithPermission extends ShadowSettings.ShadowSecure {
        @Implementation
        protected static boolean putString(ContentResolver cr, String name, String value) {
            if (RuntimeEnvironment.getApplication().checkSelfPermission(Manifest.permission.WRITE_SECURE_SETTINGS) != PackageManager.PERMISSION_GRANTED)
                throw new SecurityException("Permission denial: writing to settings requires:android.permission.WRITE_SECURE_SETTINGS");
            return ShadowSettings.ShadowSecure.putString(cr, name, value);
        }
    }

    private static Action customSetting(SettingType type, String name, String value, String variable) {
        Action action = new Action(ActionSpecs.CUSTOM_SETTING.code);
        action.setInt(0, type.ordinal());
        action.setString(1, name);
        action.setString(2, value);
        action.setBool(3, false);
        action.setString(4, variable);
        return action;
    }

    private boolean run(Action action, Bundle vars) {
        ExecuteService service = Robolectric.setupService(ExecuteService.class);
        Task task = ProfileStore.createTask();
        task.addAction(action);
        return service.runTask(task, vars);
    }

    @Test
    public void writesASecureSettingAndReadsItIntoAVariable() {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_SECURE_SETTINGS);
        Bundle vars = new Bundle();
        assertTrue(vars.getString("%errmsg"), run(customSetting(SettingType.Secure, "taskerm_custom", "42", "%read"), vars));
        assertEquals("42", Settings.Secure.getString(resolver, "taskerm_custom"));
        assertEquals("42", vars.getString("%read"));
    }

    @Test
    public void theToggleValueFlipsZeroAndOne() {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_SECURE_SETTINGS);
        Settings.Global.putString(resolver, "low_power", "0");
        Bundle vars = new Bundle();
        assertTrue(run(customSetting(SettingType.Global, "low_power", SecureSettingsHelper.toggleMarker, "%now"), vars));
        assertEquals("1", vars.getString("%now"));
        assertTrue(run(customSetting(SettingType.Global, "low_power", SecureSettingsHelper.toggleMarker, ""), vars));
        assertEquals("0", Settings.Global.getString(resolver, "low_power"));
    }

    @Test
    @Config(shadows = ShadowSecureWithPermission.class)
    public void withoutTheSecureSettingsPermissionTheTaskFailsAndANotificationAsksForIt() throws InterruptedException {
        shadowOf(app).denyPermissions(Manifest.permission.WRITE_SECURE_SETTINGS);
        Bundle vars = new Bundle();
        assertFalse(run(customSetting(SettingType.Secure, "taskerm_custom", "42", ""), vars));
        assertEquals(null, Settings.Secure.getString(resolver, "taskerm_custom"));
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        for (int i = 0; i < 50 && shadowOf(notifications).getAllNotifications().isEmpty(); i++) Thread.sleep(100);
        assertEquals(1, shadowOf(notifications).getAllNotifications().size());
    }

    /** The warning posted (the one with buttons; the button's service posts its own foreground notifications), or null. */
    private Notification warning(NotificationManager notifications, long millis) throws InterruptedException {
        for (long end = System.currentTimeMillis() + millis; ; Thread.sleep(100)) {
            for (Notification posted : shadowOf(notifications).getAllNotifications()) if (posted.actions != null) return posted;
            if (System.currentTimeMillis() > end) return null;
        }
    }

    @Test
    @Config(shadows = ShadowSecureWithPermission.class)
    public void aWarningWhoseStopRemindingWasPressedIsNotPostedAgain() throws InterruptedException {
        shadowOf(app).denyPermissions(Manifest.permission.WRITE_SECURE_SETTINGS);
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertFalse(run(customSetting(SettingType.Secure, "taskerm_custom", "42", ""), new Bundle()));
        Notification warning = warning(notifications, 5000);
        assertEquals(app.getString(R.string.button_label_stop_reminding), warning.actions[0].title.toString());
        Robolectric.buildService(ServiceGenericAction.class, shadowOf(warning.actions[0].actionIntent).getSavedIntent()).create().startCommand(0, 1);
        for (int i = 0; i < 50 && warning(notifications, 0) != null; i++) Thread.sleep(100);
        assertNull(warning(notifications, 0));

        assertFalse(run(customSetting(SettingType.Secure, "taskerm_custom", "42", ""), new Bundle()));
        assertNull(warning(notifications, 1000));
    }
}

package com.fenvolia.taskerm.action.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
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

/**
 * Action 329 writes sysui_nav_bar from its three slots (a task key becomes a key with the task's
 * icon); a layout that isn't valid clears the setting.
 */
@RunWith(RobolectricTestRunner.class)
public class NavigationBarActionTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private ExecuteService service;

    @Before
    public void setUp() {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_SETTINGS, Manifest.permission.WRITE_SECURE_SETTINGS);
        service = Robolectric.setupService(ExecuteService.class);
    }

    private boolean run(String left, String center, String right, Bundle vars) {
        Action bar = new Action(329);
        bar.setString(0, left);
        bar.setString(1, center);
        bar.setString(2, right);
        Task task = ProfileStore.createTask();
        task.addAction(bar);
        return service.runTask(task, vars);
    }

    @Test
    public void taskKeysBecomeKeysWithTheTasksIcon() {
        Bundle vars = new Bundle();
        assertTrue(vars.getString("%errmsg"), run("back[1.0]", "task(Lights)[1.0]", "recent[1.0]", vars));
        assertEquals("pin[0.0000001],back[1.0];key(64:content://net.ixletro.android.taskerm.iconprovider//task/Lights)[1.0];recent[1.0]",
                Settings.Secure.getString(app.getContentResolver(), "sysui_nav_bar"));
    }

    @Test
    public void anInvalidLayoutResetsTheBar() {
        Settings.Secure.putString(app.getContentResolver(), "sysui_nav_bar", "before");
        run("back[1.0", "home", "recent", new Bundle());
        assertNull(Settings.Secure.getString(app.getContentResolver(), "sysui_nav_bar"));
    }
}

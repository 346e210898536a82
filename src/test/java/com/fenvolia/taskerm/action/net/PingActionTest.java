package com.fenvolia.taskerm.action.net;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;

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

/** Action 320 runs ping through the shell and reads its summary line. */
@RunWith(RobolectricTestRunner.class)
public class PingActionTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private ExecuteService service;

    @Before
    public void setUp() {
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET);
        service = Robolectric.setupService(ExecuteService.class);
    }

    private boolean ping(String host, Bundle vars) {
        Action ping = new Action(320);
        ping.setString(0, host);
        ping.setInt(1, 2);
        ping.setString(2, "%avg");
        ping.setString(3, "%min");
        ping.setString(4, "%max");
        Task task = ProfileStore.createTask();
        task.addAction(ping);
        return service.runTask(task, vars);
    }

    @Test
    public void pingsLoopbackAndSetsMinAverageMax() {
        Bundle vars = new Bundle();
        assertTrue(vars.getString("%errmsg"), ping("127.0.0.1", vars));
        double min = Double.parseDouble(vars.getString("%min"));
        double avg = Double.parseDouble(vars.getString("%avg"));
        double max = Double.parseDouble(vars.getString("%max"));
        assertTrue(min <= avg && avg <= max);
    }

    @Test
    public void anUnknownHostFailsWithPingsOwnError() {
        Bundle vars = new Bundle();
        assertFalse(ping("no-such-host.invalid", vars));
        assertTrue(vars.getString("%errmsg"), vars.getString("%errmsg").contains("no-such-host.invalid"));
    }

    @Test
    public void withoutInternetItFailsAndItsWarningNamesThePermission() throws Exception {
        shadowOf(app).denyPermissions(Manifest.permission.INTERNET);
        assertFalse(ping("127.0.0.1", new Bundle()));

        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(10)) {
            for (Notification posted : shadowOf(notifications).getAllNotifications()) {
                CharSequence text = posted.extras.getCharSequence(Notification.EXTRA_TEXT);
                if (text != null) {
                    assertTrue(text.toString(), text.toString().contains("Internet"));
                    return;
                }
            }
        }
        throw new AssertionError("no warning with a text");
    }
}

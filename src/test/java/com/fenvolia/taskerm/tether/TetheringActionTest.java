package com.fenvolia.taskerm.tether;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;

import net.ixletro.android.taskerm.Action;
import net.ixletro.android.taskerm.ExecuteService;
import net.ixletro.android.taskerm.ProfileStore;
import net.ixletro.android.taskerm.Task;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowConnectivityManager;

/**
 * Wi-Fi tether (113) from a task: "on" starts Wi-Fi tethering where the system accepts it; a device
 * that demands TETHER_PRIVILEGED gets the system-app hint.
 */
@RunWith(RobolectricTestRunner.class)
public class TetheringActionTest {
    /** A device whose tethering service refuses apps without TETHER_PRIVILEGED. */
    @Implements(ConnectivityManager.class)
    public static class RefusingConnectivityManager extends ShadowConnectivityManager {
        @Implementation
        protected void stopTethering(int type) {
            throw new SecurityException("Neither user 10123 nor current process has android.permission.TETHER_PRIVILEGED.");
        }
    }

    /** A device whose tethering service starts what it is asked to, and says so through the callback. */
    @Implements(ConnectivityManager.class)
    public static class AcceptingConnectivityManager extends ShadowConnectivityManager {
        static Integer started;

        @Implementation
        protected void startTethering(int type, boolean showProvisioningUi, ConnectivityManager.OnStartTetheringCallback callback, Handler handler) {
            started = type;
            callback.onTetheringStarted();
        }
    }

    private static Bundle tether(boolean on, boolean succeeds) {
        ExecuteService service = Robolectric.setupService(ExecuteService.class);
        Action tether = new Action(113);
        tether.setSwitch(0, on ? 1 : 0);
        Task task = ProfileStore.createTask();
        task.addAction(tether);
        Bundle vars = new Bundle();
        assertEquals(succeeds, service.runTask(task, vars));
        return vars;
    }

    @Test
    @Config(shadows = AcceptingConnectivityManager.class)
    public void tetherOnStartsWifiTetheringWhereTheSystemAcceptsIt() {
        assertNull(tether(true, true).getString("%errmsg"));
        assertEquals(Integer.valueOf(ConnectivityManager.TETHERING_WIFI), AcceptingConnectivityManager.started);
    }

    @Test
    @Config(shadows = RefusingConnectivityManager.class)
    public void aTetherPrivilegedRefusalStopsWithTheSystemAppHint() {
        String message = tether(false, false).getString("%errmsg");
        assertTrue(message, message.startsWith("Unfortunately your device is blocking you"));
    }
}

package com.fenvolia.taskerm.tether;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.net.wifi.WifiManager;

import com.fenvolia.taskerm.helper.setting.TetheringAction;
import com.fenvolia.taskerm.util.ExecutionResult;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

import net.ixletro.android.taskerm.Action;
import net.ixletro.android.taskerm.ExecuteService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Wi-Fi tether through the core's helper: with no way left to start tethering on this device,
 * each command that failed is logged and the action fails.
 */
@RunWith(RobolectricTestRunner.class)
public class TetheringActionTest {
    @Test
    public void failsAfterTryingEveryTetherCommand() {
        Application app = RuntimeEnvironment.getApplication();
        ExecuteService service = Robolectric.setupService(ExecuteService.class);
        List<String> log = new ArrayList<>();
        TetheringAction tethering = new TetheringAction(service, new Action(113), message -> {
            log.add(message);
            return Unit.INSTANCE;
        });
        ExecutionResult result = tethering.setTethering((WifiManager) app.getSystemService(Context.WIFI_SERVICE), true);
        assertFalse(result.isSuccess());
        assertTrue(log.toString(), log.size() >= 1);
    }
}

package net.ixletro.android.taskerm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;

import com.fenvolia.taskerm.plugin.ServicePluginFinished;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** A plugin action in a task fires its plugin and, where the plugin reports back, goes on with its report. */
@RunWith(RobolectricTestRunner.class)
public class PluginActionTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<Intent> fired = new ArrayList<>();
    private final List<Intent> done = new ArrayList<>();

    /** The plugin app: its edit activity in the package manager, and its fire receiver, which answers that it will report back. */
    private void installPlugin() {
        ComponentName edit = new ComponentName("com.example.plugin", "com.example.plugin.Edit");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(edit);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(edit, new IntentFilter("com.twofortyfouram.locale.intent.action.EDIT_SETTING"));
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if ("com.example.plugin".equals(intent.getPackage())) fired.add(intent);
                setResultCode(3);
            }
        }, new IntentFilter("com.twofortyfouram.locale.intent.action.FIRE_SETTING"), Context.RECEIVER_EXPORTED);
    }

    /** Runs a task of the plugin action (its bundle's "text" with %name replaced), then 820 set to %level. */
    private ExecuteService start(String name, Bundle vars) {
        Bundle bundle = new Bundle();
        bundle.putString("text", "hello %name");
        bundle.putString("net.ixletro.android.tasker.extras.VARIABLE_REPLACE_KEYS", "text");
        BundleArg arg = new BundleArg();
        arg.setBundle(bundle);
        PackedObject po = new Action(1000).serialize(0);
        po.putObject("arg0", arg.pack(0));
        Action level = new Action(820);
        level.setInt(0, 0);
        level.getIntArg(0).setValue("%level");
        Task task = ProfileStore.createTask();
        task.setName(name);
        task.addAction(new Action(po));
        task.addAction(level);
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                done.add(intent);
            }
        }, TaskerIntent.createTaskCompleteFilter(name), Context.RECEIVER_NOT_EXPORTED);
        ExecuteService.executeTask(app, task, 5, -1, -1, -1, null, vars, null, null);
        ExecuteService service = Robolectric.buildService(ExecuteService.class).create().startCommand(0, 1).get();
        shadowOf(app).getNextStartedService();
        return service;
    }

    private void idleUntil(java.util.function.BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
    }

    /** The plugin reports through ServicePluginFinished, which hands the report to the running service. */
    private void report(ExecuteService service, int resultCode, String var, String value) throws Exception {
        idleUntil(() -> !fired.isEmpty());
        assertEquals(1, fired.size());
        Bundle variables = new Bundle();
        variables.putString(var, value);
        Intent finished = Intent.parseUri(fired.remove(0).getStringExtra("net.ixletro.android.tasker.extras.COMPLETION_INTENT"), 0)
                .putExtra("net.ixletro.android.tasker.extras.RESULT_CODE", resultCode)
                .putExtra("net.ixletro.android.tasker.extras.VARIABLES", variables);
        Robolectric.buildService(ServicePluginFinished.class, finished).create().startCommand(0, 1);
        Intent[] handed = new Intent[1];
        idleUntil(() -> (handed[0] = shadowOf(app).getNextStartedService()) != null);
        assertNotNull(handed[0]);
        service.onStartCommand(handed[0], 0, 2);
        idleUntil(() -> !done.isEmpty());
        assertEquals(1, done.size());
    }

    @Test
    public void thePluginGetsTheTasksVariablesInItsBundleAndTheTaskGoesOnWithItsReport() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_SETTINGS, Manifest.permission.WRITE_SECURE_SETTINGS);
        installPlugin();
        Bundle vars = new Bundle();
        vars.putString("%name", "world");
        ExecuteService service = start("plugged", vars);

        idleUntil(() -> !fired.isEmpty());
        assertEquals("hello world", fired.get(0).getBundleExtra("com.twofortyfouram.locale.intent.extra.BUNDLE").getString("text"));
        assertTrue(done.isEmpty());
        report(service, -1, "%level", "5");
        assertTrue(done.remove(0).getBooleanExtra("success", false));
        assertEquals("5", Settings.Global.getString(app.getContentResolver(), "stay_on_while_plugged_in"));

        // a failure report stops the task with the plugin's %errmsg
        Bundle failVars = new Bundle();
        service = start("plugfail", failVars);
        report(service, 2, "%errmsg", "no network");
        assertFalse(done.get(0).getBooleanExtra("success", true));
        assertEquals("no network", failVars.getString("%errmsg"));
    }
}

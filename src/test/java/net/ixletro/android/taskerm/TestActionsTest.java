package net.ixletro.android.taskerm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The Test actions (341-349) put the value they ask for into the task's variable. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-port-xhdpi")
public class TestActionsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private static Action test(int code, int property, String data, String variable) {
        Action a = new Action(code);
        a.setInt(0, property);
        if (data != null) a.setString(1, data);
        if (variable != null) a.setString(2, variable);
        return a;
    }

    /** Runs the task through the service; whether it succeeded. */
    private boolean run(String name, Bundle vars, Action... actions) throws InterruptedException {
        Task task = ProfileStore.createTask();
        task.setName(name);
        for (Action a : actions) task.addAction(a);
        List<Intent> done = new ArrayList<>();
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                done.add(intent);
            }
        }, TaskerIntent.createTaskCompleteFilter(name), Context.RECEIVER_NOT_EXPORTED);
        ExecuteService.executeTask(app, task, 5, -1, -1, -1, null, vars, null, null);
        Robolectric.buildService(ExecuteService.class).create().startCommand(0, 1);
        for (int i = 0; i < 100 && done.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        assertEquals(1, done.size());
        return done.get(0).getBooleanExtra("success", false);
    }

    @Test
    public void theDisplayTestSetsTheResolutionVariable() throws Exception {
        Bundle vars = new Bundle();
        assertTrue(run("resolution", vars, test(348, 3, null, "%res")));

        // 360 x 640 dp at xhdpi, portrait: the shorter axis first
        assertEquals("720x1280", vars.getString("%res"));
    }

    @Test
    public void aListFillsAnArrayAndAMissingVariableFailsTheTask() throws Exception {
        ProfileStore store = ProfileStore.getInstance(app);
        Task named = ProfileStore.createTask();
        named.setName("Morning");
        store.addTask(named);

        Bundle vars = new Bundle();
        assertTrue(run("tasks", vars, test(347, 7, null, "%tasks")));
        String[] names = store.getTaskNames();
        assertTrue(java.util.Arrays.asList(names).contains("Morning"));
        for (int i = 0; i < names.length; i++) assertEquals(names[i], vars.getString("%tasks" + (i + 1)));

        Bundle failed = new Bundle();
        assertFalse(run("novar", failed, test(348, 3, null, null)));
        assertEquals("no variable to store the result in", failed.getString("%errmsg"));
    }

    @Test
    public void theFileTestGivesARegularFilesSize() throws Exception {
        java.io.File file = new java.io.File(app.getFilesDir(), "five.txt");
        java.nio.file.Files.write(file.toPath(), "hello".getBytes());
        Bundle vars = new Bundle();
        // property 3: Size
        assertTrue(run("filesize", vars, test(342, 3, file.getPath(), "%size")));
        assertEquals("5", vars.getString("%size"));
    }

    @Test
    public void theTaskerTestTellsWhetherAnEventOrAStateIsAvailable() throws Exception {
        Bundle vars = new Bundle();
        // property 1: event available, 2: state available
        assertTrue(run("available", vars, test(347, 1, "2076", "%event"), test(347, 2, "186", "%state")));
        assertEquals("yes", vars.getString("%event"));
        assertEquals("yes", vars.getString("%state"));
        assertFalse(run("unknown", new Bundle(), test(347, 1, "1234", "%event")));
    }
}

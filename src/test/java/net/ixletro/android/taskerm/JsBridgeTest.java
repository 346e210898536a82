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
import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** The web view's JavaScript can't run here: the test makes the script's tk calls itself. */
@RunWith(RobolectricTestRunner.class)
public class JsBridgeTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private ServiceController<ExecuteService> service;
    private int startId = 1;

    private List<Intent> completions(String taskName) {
        List<Intent> received = new ArrayList<>();
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                received.add(intent);
            }
        }, TaskerIntent.createTaskCompleteFilter(taskName), Context.RECEIVER_NOT_EXPORTED);
        return received;
    }

    private Task scriptTask(String name, String script) {
        Task task = ProfileStore.createTask();
        task.setName(name);
        Action js = new Action(ExecuteService.CODE_JAVASCRIPTLET);
        js.setString(0, script);
        js.setString(1, "");
        js.setBool(2, true);
        js.setInt(3, 10);
        task.addAction(js);
        return task;
    }

    /** Lets the service take queued tasks and the main looper deliver, until done holds. */
    private void runUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            service.startCommand(0, ++startId);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void aScriptGetsTheTaskLocalsSetsThemAndRunsTasksThroughTk() throws Exception {
        Task other = ProfileStore.createTask();
        other.setName("other");
        ProfileStore.getInstance(app).addTask(other);
        List<Intent> done = completions("js");
        Bundle vars = new Bundle();
        vars.putString("%greeting", "hi");

        ExecuteService.executeTask(app, scriptTask("js", "var answer = greeting + '!';"), 5, -1, -1, -1, null, vars, null, null);
        service = Robolectric.buildService(ExecuteService.class).create();
        runUntil(() -> !ExecuteService.runningScripts.isEmpty());
        JsBridge tk = ExecuteService.runningScripts.values().iterator().next();
        String page = shadowOf(tk._getWebView()).getLastLoadDataWithBaseURL().data;
        assertTrue(page.contains("var greeting = 'hi';"));
        assertTrue(page.contains("var answer = greeting + '!';"));

        boolean[] performed = new boolean[1];
        Thread script = new Thread(() -> {
            tk.setLocal("answer", tk.local("greeting") + "!");
            performed[0] = tk.performTask("other", 5, "", "");
            tk.exit();
        });
        script.start();
        runUntil(() -> !done.isEmpty());

        assertTrue(performed[0]);
        assertTrue(done.get(0).getBooleanExtra("success", false));
        assertEquals("hi!", vars.getString("%answer"));
        assertTrue(ExecuteService.runningScripts.isEmpty());
    }

    @Test
    public void aScriptErrorFailsTheActionWithTheConsoleMessage() throws Exception {
        List<Intent> done = completions("broken");
        Bundle vars = new Bundle();
        ExecuteService.executeTask(app, scriptTask("broken", "nope("), 5, -1, -1, -1, null, vars, null, null);
        service = Robolectric.buildService(ExecuteService.class).create();
        runUntil(() -> !ExecuteService.runningScripts.isEmpty());
        JsBridge tk = ExecuteService.runningScripts.values().iterator().next();

        // the web view reports a syntax error to its chrome client
        WebChromeClient client = shadowOf(tk._getWebView()).getWebChromeClient();
        client.onConsoleMessage(new ConsoleMessage("SyntaxError: Unexpected end of input", "file://", 1, ConsoleMessage.MessageLevel.ERROR));
        runUntil(() -> !done.isEmpty());

        assertFalse(done.get(0).getBooleanExtra("success", true));
        assertEquals("line 1: SyntaxError: Unexpected end of input", vars.getString("%errmsg"));
    }
}

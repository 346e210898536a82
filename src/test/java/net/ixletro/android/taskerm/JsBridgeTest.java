package net.ixletro.android.taskerm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.provider.Settings;
import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

/** The web view's JavaScript can't run here: the test makes the script's tk calls itself. */
@RunWith(RobolectricTestRunner.class)
public class JsBridgeTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private ServiceController<ExecuteService> service;
    private int startId = 1;
    private List<Intent> done;
    private JsBridge tk;
    private final Bundle vars = new Bundle();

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

    /** Lets the service take queued tasks and the main looper deliver, until done holds. */
    private void runUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            service.startCommand(0, ++startId);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }

    /** Runs a task whose JavaScriptlet holds script, until its bridge stands ready for the script's calls. */
    private void start(String name, String script, int timeoutSecs) throws InterruptedException {
        start(name, ExecuteService.CODE_JAVASCRIPTLET, script, timeoutSecs);
    }

    /** As above for action code (129 with the script, 131 with its file). */
    private void start(String name, int code, String scriptOrFile, int timeoutSecs) throws InterruptedException {
        Task task = ProfileStore.createTask();
        task.setName(name);
        Action js = new Action(code);
        js.setString(0, scriptOrFile);
        js.setString(1, "");
        js.setBool(2, true);
        js.setInt(3, timeoutSecs);
        task.addAction(js);
        done = completions(name);
        ExecuteService.executeTask(app, task, 5, -1, -1, -1, null, vars, null, null);
        service = Robolectric.buildService(ExecuteService.class).create();
        runUntil(() -> !ExecuteService.runningScripts.isEmpty());
        tk = ExecuteService.runningScripts.values().iterator().next();
    }

    /**
     * Makes the script's calls on a thread with a looper, as the web view's JavaScript bridge does,
     * ends it with tk.exit() and waits for the task's completion.
     */
    private Intent play(Consumer<JsBridge> calls) throws InterruptedException {
        HandlerThread bridgeThread = new HandlerThread("JavaBridge");
        bridgeThread.start();
        new Handler(bridgeThread.getLooper()).post(() -> {
            calls.accept(tk);
            tk.exit();
        });
        runUntil(() -> !done.isEmpty());
        bridgeThread.quit();
        return done.get(0);
    }

    @Test
    public void aScriptReadsALocalSetsAGlobalAndALocalAndExits() throws Exception {
        vars.putString("%greeting", "hi");
        start("js", "var answer = greeting + '!';", 10);
        String page = shadowOf(tk._getWebView()).getLastLoadDataWithBaseURL().data;
        assertTrue(page.contains("var greeting = 'hi';"));
        assertTrue(page.contains("var answer = greeting + '!';"));

        Intent end = play(tk -> {
            tk.setLocal("answer", tk.local("greeting") + "!");
            tk.setGlobal("Reply", tk.local("greeting") + "?");
        });

        assertTrue(end.getBooleanExtra("success", false));
        assertEquals("hi!", vars.getString("%answer"));
        assertEquals("hi?", EditConstants.getGlobalValue(app, "%Reply"));
        assertTrue(ExecuteService.runningScripts.isEmpty());
    }

    @Test
    public void aScriptFromAFileRunsAsItsTaskAction() throws Exception {
        File file = new File(app.getFilesDir(), "hello.js");
        StorageUtil.writeToFile("var said = 'hello';", file, false);
        start("file", ExecuteService.CODE_JAVASCRIPT, file.getPath(), 10);
        assertTrue(shadowOf(tk._getWebView()).getLastLoadDataWithBaseURL().data.contains("var said = 'hello';"));

        assertTrue(play(tk -> tk.setLocal("said", "hello")).getBooleanExtra("success", false));
        assertEquals("hello", vars.getString("%said"));
    }

    @Test
    public void aScriptErrorFailsTheActionWithTheConsoleMessage() throws Exception {
        start("broken", "nope(", 10);
        // the web view reports a syntax error to its chrome client
        WebChromeClient client = shadowOf(tk._getWebView()).getWebChromeClient();
        client.onConsoleMessage(new ConsoleMessage("SyntaxError: Unexpected end of input", "file://", 1, ConsoleMessage.MessageLevel.ERROR));
        runUntil(() -> !done.isEmpty());

        assertFalse(done.get(0).getBooleanExtra("success", true));
        assertEquals("line 1: SyntaxError: Unexpected end of input", vars.getString("%errmsg"));
    }

    @Test
    public void variables() throws Exception {
        start("vars", "", 10);
        String[] got = new String[2];
        play(tk -> {
            got[0] = tk.convert("3072", "byteToKbyte");
            got[1] = tk.convert("a b", "urlEncode");
        });
        assertEquals("3", got[0]);
        assertEquals("a+b", got[1]);
    }

    @Test
    public void ui() throws Exception {
        start("ui", "", 10);
        boolean[] popped = new boolean[1];
        play(tk -> {
            tk.flash("quick");
            popped[0] = tk.popup("Title", "text", false, "", "", 5);
        });
        assertTrue(popped[0]);
        assertTrue(ShadowToast.showedToast("quick"));
        assertTrue(ShadowToast.showedToast("Title\ntext"));
    }

    @Test
    public void files() throws Exception {
        File dir = new File(app.getFilesDir(), "tk/sub");
        String file = new File(dir, "a.txt").getPath();
        start("files", "", 10);
        Object[] got = new Object[4];
        play(tk -> {
            got[0] = tk.createDir(dir.getPath(), true, false);
            tk.writeFile(file, "one", false);
            tk.writeFile(file, "two", true);
            got[1] = tk.readFile(file);
            got[2] = tk.listFiles(dir.getPath(), false);
            got[3] = tk.deleteFile(file, 1, false);
        });
        assertEquals(true, got[0]);
        assertEquals("onetwo", got[1]);
        assertEquals(file, got[2]);
        assertEquals(true, got[3]);
        assertFalse(new File(file).exists());
    }

    @Test
    public void audio() throws Exception {
        start("audio", "", 10);
        play(tk -> {
            tk.mediaVol(4, false, false);
            tk.alarmVol(2, false, false);
            tk.silentMode("vibrate");
        });
        AudioManager am = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        assertEquals(4, am.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals(2, am.getStreamVolume(AudioManager.STREAM_ALARM));
        assertEquals(AudioManager.RINGER_MODE_VIBRATE, am.getRingerMode());
    }

    @Test
    public void systemSettings() throws Exception {
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        wifi.setWifiEnabled(false);
        start("system", "", 10);
        play(tk -> {
            tk.setWifi(true);
            tk.displayTimeout(0, 1, 30);
            tk.setAutoSync(true);
        });
        assertTrue(wifi.isWifiEnabled());
        assertEquals(90000, Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, 0));
        assertTrue(ContentResolver.getMasterSyncAutomatically());
    }

    @Test
    public void intents() throws Exception {
        start("intents", "", 10);
        play(tk -> {
            tk.browseURL("https://example.com/");
            tk.sendIntent("com.example.PING", "receiver", "", "", "browsable", "", "", new String[]{"k:v"});
            tk.setClip("a", false);
            tk.setClip("b", true);
        });
        Intent view = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://example.com/", view.getDataString());
        Intent ping = shadowOf(app).getBroadcastIntents().stream().filter(i -> "com.example.PING".equals(i.getAction())).findFirst().get();
        assertTrue(ping.hasCategory(Intent.CATEGORY_BROWSABLE));
        assertEquals("v", ping.getStringExtra("k"));
        assertEquals("ab", Clipboard.getText(app));
    }

    @Test
    public void tasks() throws Exception {
        Task other = ProfileStore.createTask();
        other.setName("other");
        ProfileStore.getInstance(app).addTask(other);
        start("tasks", "", 10);
        boolean[] got = new boolean[3];
        play(tk -> {
            got[0] = tk.performTask("other", 5, "", "");
            got[1] = tk.taskRunning("tasks");
            got[2] = tk.wait(20);
        });
        assertTrue(got[0]);
        assertTrue(got[1]);
        assertTrue(got[2]);
    }

    @Test
    public void enableProfileSwitchesTheNamedProfileAndSavesIt() throws Exception {
        assertTrue(StorageUtil.writeToFile("<TaskerData sr=\"\" ve=\"1\"><Profile sr=\"prof2\" ve=\"1\"><id>2</id><name>Home</name>"
                + "<Event sr=\"ctx0\" ve=\"1\"><code>2075</code></Event></Profile></TaskerData>", new File(app.getFilesDir(), ProfileStore.DATA_FILE), false));
        ProfileStore.load(app);
        start("profiles", "", 10);
        assertTrue(play(tk -> tk.enableProfile("Home", false)).getBooleanExtra("success", false));
        assertFalse(ProfileStore.getInstance(app).getProfile(2).isEnabled());
        assertFalse(ProfileStore.load(app).getProfile(2).isEnabled());
    }

    @Test
    public void sceneCallsGoThroughTheSceneManagerAndAFailedCallLetsTheScriptGoOn() throws Exception {
        ProfileStore.getInstance(app).addScene(new Scene("panel", 300, 200));
        start("scenes", "", 10);
        boolean[] created = { false, true };
        Intent end = play(tk -> {
            created[0] = tk.createScene("panel");
            created[1] = tk.createScene("no such scene");
            tk.destroyScene("panel");
        });
        assertTrue(created[0]);
        assertFalse(created[1]);
        assertTrue(end.getBooleanExtra("success", false));
    }

    @Test
    public void aScriptThatDoesNotExitTimesOutAndItsBridgeStops() throws Exception {
        start("slow", "", 1);
        runUntil(() -> !done.isEmpty());
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(done.get(0).getBooleanExtra("success", true));
        assertEquals("script timed out after 1s", vars.getString("%errmsg"));
        // the script's later calls do nothing
        assertEquals("undefined", tk.local("errmsg"));
        assertFalse(tk.performTask("other", 5, "", ""));
    }
}

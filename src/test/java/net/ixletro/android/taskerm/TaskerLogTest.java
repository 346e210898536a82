package net.ixletro.android.taskerm;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Environment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class TaskerLogTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void startLogging() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        StorageUtil.getPrefs(app).edit().putBoolean("lEnable", true).putBoolean("dsd", true).commit();
        RootInit.init(app, "test");
        TaskerLog.loadPreferences(StorageUtil.getPrefs(app));
    }

    @Test
    public void errorsGoToTheInternalLogAndTheBufferedFileOnStorage() {
        TaskerLog.logError("T", "first failure");
        assertTrue(TaskerLog.readLogFile().contains("first failure"));

        TaskerLog.logInfo("T", "only in the system log");
        assertFalse(TaskerLog.readLogFile().contains("only in the system log"));

        TaskerLog.flushLog();
        assertTrue(StorageUtil.readFile(TaskerLog.getLogFile()).contains("first failure"));
    }

    @Test
    public void theInternalLogStartsAgainWhenItWouldPassItsSize() {
        StorageUtil.getPrefs(app).edit().putInt("lSize", 100).commit();
        TaskerLog.loadPreferences(StorageUtil.getPrefs(app));
        TaskerLog.logError("T", "an old entry that fills most of the file");
        TaskerLog.logError("T", "a new entry");
        assertFalse(TaskerLog.readLogFile().contains("an old entry"));
        assertTrue(TaskerLog.readLogFile().contains("a new entry"));
    }

    @Test
    public void aCrashIsWrittenToCrashTxtAndHandedOn() {
        Throwable[] handedOn = new Throwable[1];
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> handedOn[0] = e);
        CrashHandler.install(app, "test");
        assertTrue(StorageUtil.getAppDataDir().mkdirs() || StorageUtil.getAppDataDir().isDirectory());

        RuntimeException crash = new IllegalStateException("widget lost its task");
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);

        assertTrue(handedOn[0] == crash);
        String report = StorageUtil.readFile(new File(StorageUtil.getAppDataDir(), "crash.txt"));
        assertTrue(report.contains("widget lost its task"));
    }

    @Test
    public void theAppsStartInstallsTheCrashHandler() throws Exception {
        Throwable[] handedOn = new Throwable[1];
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> handedOn[0] = e);
        // a fresh install: default settings (no log on storage) and no app folder
        StorageUtil.getPrefs(app).edit().clear().commit();
        TaskerLog.loadPreferences(StorageUtil.getPrefs(app));
        kotlin.io.FilesKt.deleteRecursively(StorageUtil.getAppDataDir());
        StartTest.startApp(app.getBaseContext());
        StartTest.waitFor(() -> Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler ? true : null);

        RuntimeException crash = new IllegalStateException("the app itself failed");
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);

        assertTrue(handedOn[0] == crash);
        assertTrue(StorageUtil.readFile(new File(StorageUtil.getAppDataDir(), "crash.txt")).contains("the app itself failed"));
    }
}

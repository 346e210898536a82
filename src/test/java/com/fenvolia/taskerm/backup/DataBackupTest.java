package com.fenvolia.taskerm.backup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.fenvolia.taskerm.util.ErrorInfo;
import com.fenvolia.taskerm.util.ExecutionResult;
import com.fenvolia.taskerm.util.Result;

import io.reactivex.observers.TestObserver;

import org.robolectric.shadows.ShadowAlertDialog;

import java.util.function.Supplier;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.content.Intent;
import android.os.Bundle;

import com.fenvolia.taskerm.genericaction.ServiceGenericActionJobs;
import com.fenvolia.taskerm.signin.GoogleSignInConfig;
import com.fenvolia.taskerm.preferences.PreferenceUtilsKt;
import com.fenvolia.taskerm.util.AppPreferencesKt;
import com.fenvolia.taskerm.util.DebugReportsKt;
import com.google.android.gms.auth.api.signin.GoogleSignIn;

import net.ixletro.android.taskerm.Action;
import net.ixletro.android.taskerm.ExecuteService;
import net.ixletro.android.taskerm.PackedObject;
import net.ixletro.android.taskerm.Profile;
import net.ixletro.android.taskerm.ProfileStore;
import net.ixletro.android.taskerm.R;
import net.ixletro.android.taskerm.Settings;
import net.ixletro.android.taskerm.StorageUtil;
import net.ixletro.android.taskerm.Task;
import net.ixletro.android.taskerm.stubserver.DriveServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class DataBackupTest {
    private static final String ACCOUNT = "me@example.com";
    private final Application app = RuntimeEnvironment.getApplication();
    private DriveServer drive;

    @Before
    public void signIn() throws Exception {
        drive = new DriveServer();
        System.setProperty("taskerm.googleapis.url", drive.getBaseUrl());
        GoogleSignIn.getClient(app, new GoogleSignInConfig(null, null, false, new String[]{
                "https://www.googleapis.com/auth/drive.file", "https://www.googleapis.com/auth/drive.appfolder"}, null)
                .buildSignInOptions()).getSignInIntent();
        GoogleSignIn.getSignedInAccountFromIntent(new Intent().putExtra("authAccount", ACCOUNT));
    }

    @After
    public void stop() {
        drive.stop();
        System.clearProperty("taskerm.googleapis.url");
    }

    /** Runs a list of Drive files by name, returning the task's variables. */
    private static Bundle run(Action first, String name) {
        Action list = new Action(324);
        list.setString(1, ACCOUNT);
        list.setInt(2, 1); // query
        list.setInt(3, 1); // files
        list.setString(5, "name = '" + name + "'");
        Task task = ProfileStore.createTask();
        if (first != null) task.addAction(first);
        task.addAction(list);
        Bundle vars = new Bundle();
        boolean ok = Robolectric.setupService(ExecuteService.class).runTask(task, vars);
        assertTrue(vars.getString("%errmsg"), ok);
        return vars;
    }

    @Test
    public void backsUpToAFileAndUploadsItToDrive() {
        Action backup = new Action(322);
        backup.setString(0, "backups/b.xml");
        backup.setString(1, ACCOUNT);

        Bundle vars = run(backup, "b.xml");
        assertTrue(new File(StorageUtil.getSDRoot(), "backups/b.xml").length() > 0);
        assertEquals(vars.toString(), "b.xml", vars.getString("%gd_name1"));
    }

    @Test
    public void aProfileIsBackedUpWholeAfterTheDataWasSaved() {
        assertTrue(StorageUtil.writeToFile("<TaskerData sr=\"\" ve=\"1\"><Profile sr=\"prof2\" ve=\"1\"><id>2</id><name>Home</name>"
                + "<Event sr=\"ctx0\" ve=\"1\"><code>2075</code></Event></Profile></TaskerData>", new File(app.getFilesDir(), "data.xml"), false));
        assertTrue(ProfileStore.load(app).save(app));
        Action backup = new Action(322);
        backup.setString(0, "backups/p.xml");
        Task task = ProfileStore.createTask();
        task.addAction(backup);
        assertTrue(Robolectric.setupService(ExecuteService.class).runTask(task, new Bundle()));
        PackedObject saved = new PackedObject(new File(StorageUtil.getSDRoot(), "backups/p.xml"));
        assertEquals("Home", new Profile(saved.getObject("prof2")).getName());
    }

    /** Lets the main looper run until what is not null (work in the background shows dialogs on it). */
    private static <T> T await(Supplier<T> what) throws InterruptedException {
        T found = null;
        for (int i = 0; i < 200 && found == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            found = what.get();
            if (found == null) Thread.sleep(50);
        }
        assertNotNull(found);
        return found;
    }

    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void backingUpToDriveThenRestoringGivesTheSameData() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TestObserver<ExecutionResult> backup = GenericActionBackupToGoogleDrive.backupToGoogleDrive(activity, "b.xml").test();
        AlertDialog ask = await(ShadowAlertDialog::getLatestAlertDialog);
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(await(() -> backup.valueCount() == 1 ? backup.values().get(0) : null).isSuccess());

        TestObserver<Result<? extends String, ? extends ErrorInfo>> restore = GenericActionBackupToGoogleDrive.restoreFromGoogleDrive(activity).test();
        ListView backups = await(() -> ShadowAlertDialog.getLatestAlertDialog() == ask ? null
                : find(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView(), ListView.class));
        backups.performItemClick(backups.getChildAt(0), 0, backups.getItemIdAtPosition(0));
        assertEquals(ProfileStore.getInstance(app).toXml(), await(() -> restore.valueCount() == 1 ? restore.values().get(0) : null).getPayload());
    }

    @Test
    public void mainsDailyBackupsItemSignsInAndTurnsThemOn() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DebugReportsKt.enableDriveBackupWithoutCallback(activity);
        // keeps the file scopes rather than asking for all of Drive
        await(ShadowAlertDialog::getLatestAlertDialog).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        String enabled = app.getString(R.string.word_enabled);
        await(() -> enabled.contentEquals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle()) ? enabled : null);
        assertEquals(ACCOUNT, Settings.getGoogleDriveAccount(app));
        assertTrue(PreferenceUtilsKt.getTaskerPreferences(app).getBoolean("googleDriveBackups", false));
    }

    @Test
    public void withDailyBackupsOnASaveSchedulesTheJobThatUploadsTheData() throws Exception {
        Settings.setDriveBackupAccount(app, ACCOUNT);
        AppPreferencesKt.setGoogleDriveBackups(app, true);
        ProfileStore store = ProfileStore.getInstance(app);
        assertTrue(store.save(app));
        JobInfo job = app.getSystemService(JobScheduler.class).getAllPendingJobs().get(0);
        assertTrue(job.isRequireCharging());

        ServiceGenericActionJobs service = Robolectric.setupService(ServiceGenericActionJobs.class);
        assertTrue(service.onStartJob(new JobParameters(null, null, job.getId(), job.getExtras(), null, null, 0, false, false, false, null, null, null)));
        for (int i = 0; i < 100 && !shadowOf(service).getIsJobFinished(); i++) Thread.sleep(100);
        String md5 = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(store.toXml().getBytes(StandardCharsets.UTF_8))));
        assertEquals(md5, run(null, new SimpleDateFormat("yyyy-MM-dd").format(new Date()) + ".xml").getString("%gd_md51"));
    }
}

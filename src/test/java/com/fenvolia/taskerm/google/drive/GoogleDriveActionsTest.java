package com.fenvolia.taskerm.google.drive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.fenvolia.taskerm.signin.GoogleSignInConfig;
import com.google.android.gms.auth.api.signin.GoogleSignIn;

import net.ixletro.android.taskerm.Action;
import net.ixletro.android.taskerm.ExecuteService;
import net.ixletro.android.taskerm.ProfileStore;
import net.ixletro.android.taskerm.Task;
import net.ixletro.android.taskerm.stubserver.DriveServer;

import net.ixletro.android.taskerm.StorageUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class GoogleDriveActionsTest {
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

    private static Task task(Action... actions) {
        Task task = ProfileStore.createTask();
        for (Action action : actions) task.addAction(action);
        return task;
    }

    private static Action upload(String text) {
        Action upload = new Action(321);
        upload.setString(1, ACCOUNT);
        upload.setString(2, text);
        upload.setString(3, "a.txt");
        upload.setString(4, "Docs");
        upload.setBool(6, true); // overwrite
        upload.setBool(7, false);
        return upload;
    }

    private static Action listDocs() {
        Action list = new Action(324);
        list.setString(1, ACCOUNT);
        list.setInt(2, 0); // remote folder
        list.setInt(3, 1); // files
        list.setString(4, "Docs");
        return list;
    }

    private static Action download(String id) {
        Action download = new Action(326);
        download.setString(1, ACCOUNT);
        download.setInt(2, 0); // by file id
        download.setString(3, id);
        download.setString(6, "dl.txt");
        return download;
    }

    private static Bundle run(Task task) {
        Bundle vars = new Bundle();
        boolean ok = Robolectric.setupService(ExecuteService.class).runTask(task, vars);
        assertTrue(vars.getString("%errmsg"), ok);
        return vars;
    }

    @Test
    public void uploadsTextIntoAFolderThenListsItsFiles() {
        Bundle vars = run(task(upload("hello drive"), listDocs()));
        boolean listed = false;
        for (String key : vars.keySet()) listed |= key.startsWith("%gd_name") && "a.txt".equals(vars.getString(key));
        assertTrue(vars.toString(), listed);
    }

    @Test
    public void signInWithoutAnAccountNamesTheSignedInOne() {
        Action signIn = new Action(327);
        signIn.setBool(2, false);
        assertEquals(ACCOUNT, run(task(signIn)).getString("%gd_account"));
    }

    @Test
    public void equalContentIsNotUploadedAgainAndDownloadsTheSameBytes() throws Exception {
        Bundle vars = run(task(upload("hello drive"), upload("hello drive")));
        assertEquals("false", vars.getString("%gd_uploaded"));
        assertEquals(String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest("hello drive".getBytes()))), vars.getString("%gd_md5"));

        run(task(download(vars.getString("%gd_id"))));
        assertEquals("hello drive", new String(Files.readAllBytes(new File(StorageUtil.getSDRoot(), "dl.txt").toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void trashedFilesLeaveTheList() {
        String id = run(task(upload("to trash"))).getString("%gd_id");
        Action trash = new Action(325);
        trash.setString(1, ACCOUNT);
        trash.setInt(2, 0); // trash
        trash.setInt(3, 0); // by file id
        trash.setString(4, id);
        run(task(trash));
        Bundle listed = run(task(listDocs()));
        for (String key : listed.keySet()) assertFalse(listed.toString(), key.startsWith("%gd_name"));
    }

    @Test
    public void aDriveErrorReplyReachesErrmsg() {
        Bundle vars = new Bundle();
        assertFalse(Robolectric.setupService(ExecuteService.class).runTask(task(download("nope")), vars));
        assertTrue(vars.getString("%errmsg"), vars.getString("%errmsg").contains("File not found: nope."));
    }

    @Test
    public void listTypesSelectFilesFoldersOrBoth() {
        String folder = " and mimeType %s 'application/vnd.google-apps.folder'";
        String base = "trashed = false and 'p' in parents";
        assertEquals(base, DriveRequestKtKt.buildChildrenQueryString("p", new ListAllType()));
        assertEquals(base + String.format(folder, "="), DriveRequestKtKt.buildChildrenQueryString("p", new ListFoldersType()));
        assertEquals(base + String.format(folder, "!="), DriveRequestKtKt.buildChildrenQueryString("p", new ListFilesType()));
    }

    @Test
    public void namesAreQuotedAndTrashedSearchesIgnoreTheParent() {
        assertEquals("trashed = false and name = 'it\\'s a \\\\ b' and 'root' in parents",
                DriveRequestKtKt.buildNameQueryString("it's a \\ b", null, false, false));
        assertEquals("trashed = true and name = 'x' and mimeType = 'application/vnd.google-apps.folder'",
                DriveRequestKtKt.buildNameQueryString("x", "p", true, true));
    }
}

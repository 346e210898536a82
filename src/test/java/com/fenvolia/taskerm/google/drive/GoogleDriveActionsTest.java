package com.fenvolia.taskerm.google.drive;

import static org.junit.Assert.assertEquals;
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

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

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

    @Test
    public void uploadsTextIntoAFolderThenListsItsFiles() {
        Action upload = new Action(321);
        upload.setString(1, ACCOUNT);
        upload.setString(2, "hello drive");
        upload.setString(3, "a.txt");
        upload.setString(4, "Docs");
        upload.setBool(6, false);
        upload.setBool(7, false);
        Action list = new Action(324);
        list.setString(1, ACCOUNT);
        list.setInt(2, 0); // remote folder
        list.setInt(3, 1); // files
        list.setString(4, "Docs");
        Task task = ProfileStore.createTask();
        task.addAction(upload);
        task.addAction(list);
        Bundle vars = new Bundle();

        boolean ok = Robolectric.setupService(ExecuteService.class).runTask(task, vars);
        assertTrue(vars.getString("%errmsg"), ok);
        boolean listed = false;
        for (String key : vars.keySet()) listed |= key.startsWith("%gd_name") && "a.txt".equals(vars.getString(key));
        assertTrue(vars.toString(), listed);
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

package com.fenvolia.taskerm.backup;

import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.fenvolia.taskerm.signin.GoogleSignInConfig;
import com.google.android.gms.auth.api.signin.GoogleSignIn;

import net.ixletro.android.taskerm.Action;
import net.ixletro.android.taskerm.ExecuteService;
import net.ixletro.android.taskerm.ProfileStore;
import net.ixletro.android.taskerm.StorageUtil;
import net.ixletro.android.taskerm.Task;
import net.ixletro.android.taskerm.stubserver.DriveServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class DataBackupTest {
    private static final String ACCOUNT = "me@example.com";

    @Test
    public void backsUpToAFileAndUploadsItToDrive() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        DriveServer drive = new DriveServer();
        System.setProperty("taskerm.googleapis.url", drive.getBaseUrl());
        try {
            GoogleSignIn.getClient(app, new GoogleSignInConfig(null, null, false, new String[]{
                    "https://www.googleapis.com/auth/drive.file", "https://www.googleapis.com/auth/drive.appfolder"}, null)
                    .buildSignInOptions()).getSignInIntent();
            GoogleSignIn.getSignedInAccountFromIntent(new Intent().putExtra("authAccount", ACCOUNT));
            Action backup = new Action(322);
            backup.setString(0, "backups/b.xml");
            backup.setString(1, ACCOUNT);
            Action list = new Action(324);
            list.setString(1, ACCOUNT);
            list.setInt(2, 1); // query
            list.setInt(3, 1); // files
            list.setString(5, "name = 'b.xml'");
            Task task = ProfileStore.createTask();
            task.addAction(backup);
            task.addAction(list);
            Bundle vars = new Bundle();

            boolean ok = Robolectric.setupService(ExecuteService.class).runTask(task, vars);
            assertTrue(vars.getString("%errmsg"), ok);
            assertTrue(new File(StorageUtil.getSDRoot(), "backups/b.xml").length() > 0);
            boolean uploaded = false;
            for (String key : vars.keySet()) uploaded |= key.startsWith("%gd_name") && "b.xml".equals(vars.getString(key));
            assertTrue(vars.toString(), uploaded);
        } finally {
            drive.stop();
            System.clearProperty("taskerm.googleapis.url");
        }
    }
}

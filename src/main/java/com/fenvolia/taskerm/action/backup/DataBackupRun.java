/*
 * Runs the backup. It checks in order that profile data exists, that a path is set and that the
 * path resolves to a file. It then makes sure the parent directory exists and asks ProfileStore to
 * write the backup there under the file's name. When an account is set, the same name is also
 * uploaded to Google Drive, and the upload's result becomes the action's result.
 */
package com.fenvolia.taskerm.action.backup;

import android.content.Context;
import android.os.Bundle;

import com.fenvolia.taskerm.action.ActionBase;
import com.fenvolia.taskerm.backup.GenericActionBackupToGoogleDrive;
import com.fenvolia.taskerm.helper.setting.SettingExecuteHelper;
import com.fenvolia.taskerm.util.ExecutionResult;
import com.fenvolia.taskerm.util.FileUtilsKt;
import com.fenvolia.taskerm.util.ResultFactory;
import com.fenvolia.taskerm.util.SuccessResult;

import java.io.File;

import net.ixletro.android.taskerm.Action;
import net.ixletro.android.taskerm.ExecuteService;
import net.ixletro.android.taskerm.ProfileStore;

public final class DataBackupRun extends SettingExecuteHelper<DataBackupInput> {
    public DataBackupRun(ExecuteService executeService, Action action, Bundle bundle, ActionBase<DataBackupInput, ?, ?> actionBase) {
        super(executeService, action, bundle, actionBase);
    }

    @Override
    protected ExecutionResult execute(DataBackupInput dataBackupInput) {
        ExecutionResult executionResult;
        // Each check below ends in a message result as soon as a step cannot continue. Later steps
        // therefore run only when every earlier one succeeded.
        ProfileStore profileStore = ProfileStore.getInstance((Context) getService());
        if (profileStore == null) {
            executionResult = ResultFactory.fromMessage("No data to backup");
        } else {
            String path = dataBackupInput.getPath();
            if (path == null) {
                executionResult = ResultFactory.fromMessage("No path to backup to");
            } else {
                // The path is resolved under the storage root. A null result means no
                // usable file, which is reported below.
                File file = FileUtilsKt.resolveSdFile(path);
                if (file == null) {
                    executionResult = ResultFactory.fromMessage("No file to backup to");
                } else {
                    String name = file.getName();
                    File parentFile = file.getParentFile();
                    // Missing parent directories are created first so the backup has a directory
                    // to write into. The file's own name is passed separately as the backup name.
                    if (!parentFile.exists()) {
                        parentFile.mkdirs();
                    }
                    if (!profileStore.backup(parentFile, name)) {
                        executionResult = ResultFactory.fromMessage("Local backup failed");
                    } else {
                        // The local backup is also uploaded when a Google Drive account is set
                        String googleDriveAccount = dataBackupInput.getGoogleDriveAccount();
                        if (googleDriveAccount != null) {
                            GenericActionBackupToGoogleDrive.GoogleDriveBackupCompanion googleDriveBackupCompanion = GenericActionBackupToGoogleDrive.Companion;
                            Context context = (Context) getService();
                            // blockingGet waits on the executing thread until the upload finishes.
                            // Whatever the upload returns then replaces the local success as the
                            // action's result.
                            ExecutionResult driveResult = googleDriveBackupCompanion.backupToGoogleDriveDirect(context, name, googleDriveAccount).blockingGet();
                            executionResult = driveResult;
                        } else {
                            // With no account set, a successful local backup alone counts as
                            // success.
                            executionResult = new SuccessResult();
                        }
                    }
                }
            }
        }
        return executionResult;
    }
}

/*
 * Registers the Drive download action. The constructor's ActionSpec lists the arguments in order:
 * output variables, account, type, file id, remote folder, remote file name and local path. The
 * factory methods tie the action to DownloadActionEdit for editing, DriveDownloadTask for running
 * and GoogleDriveDownloadInput for the default input. The overridden framework hooks only delegate
 * to these typed factories and cast the results to the base helper types.
 */
package com.fenvolia.taskerm.action.googledrive;

import android.content.res.Resources;
import android.os.Bundle;

import com.fenvolia.taskerm.action.ActionBase;
import com.fenvolia.taskerm.helper.edit.ActionEditHelper;
import com.fenvolia.taskerm.helper.setting.SettingExecuteHelper;

import net.ixletro.android.taskerm.Action;
import net.ixletro.android.taskerm.ActionEdit;
import net.ixletro.android.taskerm.ActionSpec;
import net.ixletro.android.taskerm.ExecuteService;
import net.ixletro.android.taskerm.R;

public final class GoogleDriveDownloadAction extends ActionBase {
    public GoogleDriveDownloadAction() {
        super(new ActionSpec(326, R.string.an_google_drive_download, 51, 4, "google_drive_download", 5, R.string.pl_output_variables, "", 1, 0, 1, R.string.pl_google_drive_account, "t:1", 0, 0, 0, R.string.pl_type, "", 0, 1, 1, R.string.pl_file_id, "t:1", 0, 0, 1, R.string.pl_remote_folder, "t:1", 0, 1, 1, R.string.pl_remote_file_name, "t:1:?", 0, 1, 1, R.string.pl_local_path, "t:1", 0, 1));
    }

    @Override
    public SettingExecuteHelper createExecuteHelper(ExecuteService executeService, Action action, Bundle bundle) {
        // This cast requires DriveDownloadTask to be a SettingExecuteHelper; otherwise it throws
        // ClassCastException at run time.
        return (SettingExecuteHelper) createExecutor(executeService, action, bundle);
    }

    @Override
    public ActionEditHelper createEditHelper(ActionEdit actionEdit) {
        return (ActionEditHelper) createEdit(actionEdit);
    }

    @Override
    public Integer getDescriptionRes(Resources resources, int i, Action action) {
        // Ignores the argument index, so every argument is given the same download-type array.
        return Integer.valueOf(R.array.google_drive_download_type_sources);
    }

    @Override
    public Object createInput() {
        // Each call builds a fresh default input, so edits to one instance don't reach another.
        return createDefaultInput();
    }

    public GoogleDriveDownloadInput createDefaultInput() {
        return new GoogleDriveDownloadInput(null, null, null, null, null, null, null, 127, null);
    }

    public DownloadActionEdit createEdit(ActionEdit actionEdit) {
        return new DownloadActionEdit(actionEdit, this);
    }

    public DriveDownloadTask createExecutor(ExecuteService executeService, Action action, Bundle bundle) {
        return new DriveDownloadTask(executeService, action, bundle, this);
    }

    @Override
    public Integer getDefaultTitle() {
        return 5149;
    }
}

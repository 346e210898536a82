/*
 * Registers the Drive upload action. Its ActionSpec lists output variables, account, data or file,
 * remote file name, remote folder, content description, overwrite if exists and publicly share
 * file. UploadFileInput's MethodInput indices 1–7 follow the same order. The factories pair the
 * action with DriveUploadActionEdit, the GoogleDriveUploadAction executor and a default
 * UploadFileInput.
 */
package com.fenvolia.taskerm.action.googledrive;

import android.os.Bundle;

import com.fenvolia.taskerm.action.ActionBase;
import com.fenvolia.taskerm.helper.edit.ActionEditHelper;
import com.fenvolia.taskerm.helper.setting.SettingExecuteHelper;

import net.ixletro.android.taskerm.Action;
import net.ixletro.android.taskerm.ActionEdit;
import net.ixletro.android.taskerm.ActionSpec;
import net.ixletro.android.taskerm.ExecuteService;
import net.ixletro.android.taskerm.R;

public final class GoogleDriveUploadFileAction extends ActionBase {
    public GoogleDriveUploadFileAction() {
        super(new ActionSpec(321, R.string.an_google_drive_upload_file, 51, 4, "google_drive_upload_file", 5, R.string.pl_output_variables, "", 1, 0, 1, R.string.pl_google_drive_account, "t:1", 0, 0, 1, R.string.pl_data_or_file, "t:3", 0, 1, 1, R.string.pl_remote_file_name, "t:1:?", 0, 1, 1, R.string.pl_remote_folder, "t:1:?", 0, 1, 1, R.string.pl_content_description, "t:1:?", 0, 1, 3, R.string.pl_overwrite_if_exists, "", 0, 0, 3, R.string.pl_publicly_share_file, "", 0, 0));
    }

    @Override
    public SettingExecuteHelper createExecuteHelper(ExecuteService executeService, Action action, Bundle bundle) {
        // Returns the executor built by createExecutor, which must be a SettingExecuteHelper or
        // the cast throws ClassCastException.
        return (SettingExecuteHelper) createExecutor(executeService, action, bundle);
    }

    @Override
    public ActionEditHelper createEditHelper(ActionEdit actionEdit) {
        return (ActionEditHelper) createEdit(actionEdit);
    }

    @Override
    public Object createInput() {
        return createDefaultInput();
    }

    public UploadFileInput createDefaultInput() {
        // Mask 255 selects every default: seven null fields and a new OutputClassInfo.
        return new UploadFileInput(null, null, null, null, null, null, null, null, 255, null);
    }

    public DriveUploadActionEdit createEdit(ActionEdit actionEdit) {
        return new DriveUploadActionEdit(actionEdit, this);
    }

    public GoogleDriveUploadAction createExecutor(ExecuteService executeService, Action action, Bundle bundle) {
        return new GoogleDriveUploadAction(executeService, action, bundle, this);
    }

    @Override
    public Integer getDefaultTitle() {
        return 5149;
    }
}

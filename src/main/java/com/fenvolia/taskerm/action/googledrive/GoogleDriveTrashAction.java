/*
 * Registers the Drive trash action. Its ActionSpec orders eight arguments: output variables,
 * account, trash value, type, file id, remote folder, remote file name and remote name. These are
 * the same positions that TrashInput's MethodInput indices use. The factories pair the action with
 * DriveFileActionEdit, DriveTrashTask and a default TrashInput, and the overridden hooks forward
 * to them.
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

public final class GoogleDriveTrashAction extends ActionBase {
    public GoogleDriveTrashAction() {
        super(new ActionSpec(325, R.string.an_google_drive_trash, 51, 4, "google_drive_trash", 5, R.string.pl_output_variables, "", 1, 0, 1, R.string.pl_google_drive_account, "t:1", 0, 0, 0, R.string.pl_trash_value, "", 0, 1, 0, R.string.pl_type, "", 0, 1, 1, R.string.pl_file_id, "t:1", 0, 0, 1, R.string.pl_remote_folder, "t:1", 0, 1, 1, R.string.pl_remote_file_name, "t:1:?", 0, 1, 1, R.string.pl_remote_name, "t:1", 0, 1));
    }

    @Override
    public SettingExecuteHelper createExecuteHelper(ExecuteService executeService, Action action, Bundle bundle) {
        return (SettingExecuteHelper) createExecutor(executeService, action, bundle);
    }

    @Override
    public ActionEditHelper createEditHelper(ActionEdit actionEdit) {
        return (ActionEditHelper) createEdit(actionEdit);
    }

    @Override
    public Integer getDescriptionRes(Resources resources, int i, Action action) {
        // Index 2, the trash value, gets the trash choice array. Index 3, the type, reuses the
        // download-type array, in line with FileIdOrPath sharing DownloadType's two constant
        // names. Every other index returns -1.
        if (i == 2) {
            return Integer.valueOf(R.array.google_drive_trash_type_sources);
        }
        if (i != 3) {
            return Integer.valueOf(-1);
        }
        return Integer.valueOf(R.array.google_drive_download_type_sources);
    }

    @Override
    public Object createInput() {
        return createDefaultInput();
    }

    public TrashInput createDefaultInput() {
        // Mask 255 sets all eight default bits, so this equals the no-argument TrashInput: every
        // field is null except outputClass, which becomes DriveMetadataV3.class.
        return new TrashInput(null, null, null, null, null, null, null, null, 255, null);
    }

    public DriveFileActionEdit createEdit(ActionEdit actionEdit) {
        return new DriveFileActionEdit(actionEdit, this);
    }

    public DriveTrashTask createExecutor(ExecuteService executeService, Action action, Bundle bundle) {
        return new DriveTrashTask(executeService, action, bundle, this);
    }

    @Override
    public Integer getDefaultTitle() {
        return 5149;
    }
}

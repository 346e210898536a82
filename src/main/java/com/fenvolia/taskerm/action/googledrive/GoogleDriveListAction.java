/*
 * Registers the Drive list action. Its ActionSpec orders the arguments as output variables,
 * account, type, files-or-folders, remote folder and query. The factories pair the action with
 * DriveListActionEdit, DriveListTask and a default DriveListOptions. The framework hooks just
 * forward to those factories and cast to the base helper types.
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

public final class GoogleDriveListAction extends ActionBase {
    public GoogleDriveListAction() {
        super(new ActionSpec(324, R.string.an_google_drive_list, 51, 4, "google_drive_list", 5, R.string.pl_output_variables, "", 1, 0, 1, R.string.pl_google_drive_account, "t:1", 0, 0, 0, R.string.pl_type, "", 0, 1, 0, R.string.pl_files_or_folders, "", 0, 1, 1, R.string.pl_remote_folder, "t:1:?", 0, 1, 1, R.string.pl_query, "t:1", 0, 1));
    }

    @Override
    public SettingExecuteHelper createExecuteHelper(ExecuteService executeService, Action action, Bundle bundle) {
        // The cast succeeds only if DriveListTask is a SettingExecuteHelper; otherwise it throws
        // ClassCastException.
        return (SettingExecuteHelper) createExecutor(executeService, action, bundle);
    }

    @Override
    public ActionEditHelper createEditHelper(ActionEdit actionEdit) {
        return (ActionEditHelper) createEdit(actionEdit);
    }

    @Override
    public Integer getDescriptionRes(Resources resources, int i, Action action) {
        // Index 2 (type) and index 3 (files or folders) get their own choice arrays, and any other
        // index returns -1. Example: index 5, the query, falls through both checks and gets -1.
        if (i == 2) {
            return Integer.valueOf(R.array.google_drive_list_type_sources);
        }
        if (i != 3) {
            return Integer.valueOf(-1);
        }
        return Integer.valueOf(R.array.google_drive_files_or_folders_sources);
    }

    @Override
    public Object createInput() {
        return createDefaultInput();
    }

    public DriveListOptions createDefaultInput() {
        // Builds a new options object on every call, so edited inputs don't share state.
        return new DriveListOptions(null, null, null, null, null, null, 63, null);
    }

    public DriveListActionEdit createEdit(ActionEdit actionEdit) {
        return new DriveListActionEdit(actionEdit, this);
    }

    public DriveListTask createExecutor(ExecuteService executeService, Action action, Bundle bundle) {
        return new DriveListTask(executeService, action, bundle, this);
    }

    @Override
    public Integer getDefaultTitle() {
        return 5149;
    }
}

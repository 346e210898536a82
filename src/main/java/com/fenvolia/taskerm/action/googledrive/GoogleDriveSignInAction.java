/*
 * Registers the Drive sign-in action, whose ActionSpec has three arguments: output variables,
 * account and full access. Its factories pair it with DriveAccountActionEdit for editing,
 * DriveSignInTask for running and a default DriveSignInOptions for input. The overridden hooks
 * only forward to them.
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

public final class GoogleDriveSignInAction extends ActionBase {
    public GoogleDriveSignInAction() {
        super(new ActionSpec(327, R.string.an_google_drive_sign_in, 51, 4, "google_drive_sign_in", 5, R.string.pl_output_variables, "", 1, 0, 1, R.string.pl_google_drive_account, "t:1:?", 0, 0, 3, R.string.pl_full_access, "", 0, 1));
    }

    /**
     * There is no getDescriptionRes override here, so the ActionBase behaviour applies to every
     * argument.
     */
    @Override
    public SettingExecuteHelper createExecuteHelper(ExecuteService executeService, Action action, Bundle bundle) {
        // DriveSignInTask must be a SettingExecuteHelper, or this cast throws ClassCastException.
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

    public DriveSignInOptions createDefaultInput() {
        // Builds a fresh options object on every call.
        return new DriveSignInOptions(null, null, null, 7, null);
    }

    public DriveAccountActionEdit createEdit(ActionEdit actionEdit) {
        return new DriveAccountActionEdit(actionEdit, this);
    }

    public DriveSignInTask createExecutor(ExecuteService executeService, Action action, Bundle bundle) {
        return new DriveSignInTask(executeService, action, bundle, this);
    }

    @Override
    public Integer getDefaultTitle() {
        return 5153;
    }
}

/*
 * Registers the data backup action with the host. The constructor hands a fixed ActionSpec to
 * ActionBase. The factory methods build the input, the editor and the runner, and each is given
 * this action so they share one spec and one set of argument indexes.
 */
package com.fenvolia.taskerm.action.backup;

import android.os.Bundle;

import com.fenvolia.taskerm.action.ActionBase;

import net.ixletro.android.taskerm.Action;
import net.ixletro.android.taskerm.ActionEdit;
import net.ixletro.android.taskerm.ActionSpec;
import net.ixletro.android.taskerm.ExecuteService;
import net.ixletro.android.taskerm.R;

public final class DataBackupAction extends ActionBase<DataBackupInput, DataBackupEdit, DataBackupRun> {

    private final int actionCode;

    public DataBackupAction() {
        super(new ActionSpec(322, R.string.an_data_backup, 110, 4, "data_backup", 1, R.string.pl_path, "t:3", 0, 1, 1, R.string.pl_google_drive_account, "t:1:?", 0, 0));
        this.actionCode = 5139;
    }

    @Override
    public Integer getDefaultTitle() {
        // Returns the constant set in the constructor, boxed. It is not derived from the spec.
        return Integer.valueOf(actionCode);
    }

    @Override
    public DataBackupRun createExecuteHelper(ExecuteService executeService, Action action, Bundle bundle) {
        return new DataBackupRun(executeService, action, bundle, this);
    }

    @Override
    public DataBackupEdit createEditHelper(ActionEdit actionEdit) {
        return new DataBackupEdit(actionEdit, this);
    }

    @Override
    public DataBackupInput createInput() {
        // Mask 3 sets both default bits, so the new input starts with path and account both null
        // whatever values are passed.
        return new DataBackupInput(null, null, 3, null);
    }
}

/*
 * Registers the action that asks the user for permissions. The constructor hands a fixed
 * ActionSpec to ActionBase. The factory methods build the permissions input, the list-picking
 * editor and the runner, and each is given this action.
 */
package com.fenvolia.taskerm.action.permission;

import android.os.Bundle;

import com.fenvolia.taskerm.action.ActionBase;

import net.ixletro.android.taskerm.Action;
import net.ixletro.android.taskerm.ActionEdit;
import net.ixletro.android.taskerm.ActionSpec;
import net.ixletro.android.taskerm.ExecuteService;
import net.ixletro.android.taskerm.R;

public final class AskPermissionsAction extends ActionBase<PermissionsInput, AskPermissionsEdit, AskPermissionsRun> {

    private final int actionCode;

    public AskPermissionsAction() {
        super(new ActionSpec(319, R.string.an_ask_permissions, 104, 4, "ask_permissions", 1, R.string.pl_required_permissions, "t:5", 0, 1));
        this.actionCode = 5132;
    }

    @Override
    public Integer getDefaultTitle() {
        // Returns the stored constant, autoboxed to Integer.
        return actionCode;
    }

    @Override
    public PermissionsInput createInput() {
        // Starts from the no-argument constructor of PermissionsInput, with no defaults set here.
        return new PermissionsInput();
    }

    @Override
    public AskPermissionsRun createExecuteHelper(ExecuteService executeService, Action action, Bundle bundle) {
        return new AskPermissionsRun(executeService, action, bundle, this);
    }

    @Override
    public AskPermissionsEdit createEditHelper(ActionEdit actionEdit) {
        return new AskPermissionsEdit(actionEdit, this);
    }
}

/*
 * Defines the torch action directly on ActionBase, as the ringer-mode helper does, instead of on
 * the prompt-based setting base. Because of that, it supplies a TorchEditHelper for editing, a
 * fresh TorchInput for each input request and a TorchAction executor that receives the task's
 * variable bundle. It does not override getDescriptionRes.
 */
package com.fenvolia.taskerm.helper.setting;

import android.os.Bundle;

import com.fenvolia.taskerm.action.ActionBase;
import com.fenvolia.taskerm.helper.edit.ActionEditHelper;

import net.ixletro.android.taskerm.Action;
import net.ixletro.android.taskerm.ActionEdit;
import net.ixletro.android.taskerm.ActionSpec;
import net.ixletro.android.taskerm.ExecuteService;
import net.ixletro.android.taskerm.R;

public final class TorchActionHelper extends ActionBase {


    public TorchActionHelper() {
        super(new ActionSpec(
                511,
                R.string.an_torch,
                10,
                1,
                "torch",
                3,
                R.string.pl_set,
                "",
                0,
                1));
    }

    @Override
    public SettingExecuteHelper createExecuteHelper(ExecuteService executeService, Action action, Bundle bundle) {
        // Exposes the typed createExecute through the framework's base signature.
        return (SettingExecuteHelper) createExecute(executeService, action, bundle);
    }

    @Override
    public ActionEditHelper createEditHelper(ActionEdit actionEdit) {
        return (ActionEditHelper) createEdit(actionEdit);
    }


    @Override
    public Object createInput() { return createTorchInput(); }

    public TorchEditHelper createEdit(ActionEdit actionEdit
    ) {
        return new TorchEditHelper(actionEdit, this);
    }

    public TorchAction createExecute(
            ExecuteService executeService,
            Action action,
            Bundle bundle
    ) {
        // The bundle is forwarded, so the torch executor can resolve task variables.
        return new TorchAction(
                executeService,
                action,
                bundle,
                this
        );
    }

    public TorchInput createTorchInput() {
        return new TorchInput();
    }
}

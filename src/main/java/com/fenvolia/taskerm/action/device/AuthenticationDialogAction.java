/*
 * Declares the authentication dialog action by handing a fixed ActionSpec to ActionBase and
 * supplying three collaborators: a new PromptSpec as default input, an AuthenticationDialogEdit
 * for editing and an AuthenticationDialogRun for running. The untyped create* overrides only
 * forward to the typed new* factories, so the base class can work with Object and raw helper types
 * while each factory keeps its concrete return type.
 */
package com.fenvolia.taskerm.action.device;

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

public final class AuthenticationDialogAction extends ActionBase {
    public PromptSpec newDefaultInput() {
        return new PromptSpec();
    }

    public AuthenticationDialogEdit newEditHelper(ActionEdit actionEdit) {
        return new AuthenticationDialogEdit(actionEdit, (ActionBase) this);
    }

    public AuthenticationDialogRun newExecuteHelper(ExecuteService service, Action action, Bundle taskVars) {
        return new AuthenticationDialogRun(service, action, taskVars, (ActionBase) this);
    }

    @Override
    public Integer getDescriptionRes(Resources res, int index, Action action) {
        // Index and action are ignored: every argument gets the same string-array resource as its
        // description.
        return R.array.authentication_dialog_type_sources;
    }

    public AuthenticationDialogAction() {
        // Arguments are declared in this order: type, title, subtitle, description, cancel button
        // text, number of attempts, then the variable the result is read into.
        super(new ActionSpec(314, R.string.an_authentication_dialog, 55, 4, "authentication_dialog", 0, R.string.pl_type, "", 0, 1, 1, R.string.pl_title, "t:1", 0, 1, 1, R.string.pl_subtitle, "t:1:?", 0, 1, 1, R.string.pl_description, "t:1:?", 0, 1, 1, R.string.pl_cancel_button_text, "t:1:?", 0, 1, 0, R.string.pl_number_of_attempts, "1:5:3", 0, 1, 1, R.string.pl_read_result_to, "uvar:1:?", 0, 0));
    }

    @Override
    public ActionEditHelper createEditHelper(ActionEdit edit) {
        return this.newEditHelper(edit);
    }

    @Override
    public SettingExecuteHelper createExecuteHelper(ExecuteService service, Action action, Bundle bundle) {
        return this.newExecuteHelper(service, action, bundle);
    }

    @Override
    public Object createInput() {
        return this.newDefaultInput();
    }
}

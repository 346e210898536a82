/*
 * Declares the keyboard action: a fixed ActionSpec, a new KeyboardInputSpec as default input,
 * KeyboardEdit for editing and KeyboardInputAction for running. The untyped create* and
 * getPermissions overrides forward to the typed versions. The input-taking override casts to
 * KeyboardInputSpec, so passing any other input type throws ClassCastException. Every input needs
 * the same write-secure-settings permissions.
 */
package com.fenvolia.taskerm.action.device;

import android.content.Context;
import android.os.Bundle;

import com.fenvolia.taskerm.action.ActionBase;
import com.fenvolia.taskerm.helper.edit.ActionEditHelper;
import com.fenvolia.taskerm.helper.setting.SettingExecuteHelper;
import com.fenvolia.taskerm.util.PermissionChecker;

import net.ixletro.android.taskerm.Action;
import net.ixletro.android.taskerm.ActionEdit;
import net.ixletro.android.taskerm.ActionSpec;
import net.ixletro.android.taskerm.ExecuteService;
import net.ixletro.android.taskerm.R;

public final class KeyboardAction extends ActionBase {
    /**
     * The input is not consulted; the result is whatever PermissionChecker returns as its
     * write-secure permission list.
     */
    public String[] getPermissions(Context context, KeyboardInputSpec keyboardInputSpec) {
        return PermissionChecker.Companion.getWriteSecurePermissions();
    }

    public KeyboardInputSpec newDefaultInput() {
        return new KeyboardInputSpec();
    }

    public KeyboardEdit newEditHelper(ActionEdit actionEdit) {
        return new KeyboardEdit(actionEdit, this);
    }

    public KeyboardInputAction newExecuteHelper(ExecuteService service, Action action, Bundle taskVars) {
        return new KeyboardInputAction(service, action, taskVars, this);
    }

    @Override
    public Integer getDefaultTitle() {
        return 5160;
    }

    public KeyboardAction() {
        // Arguments in order: output variables, input, time between inputs, and don't restore
        // keyboard; counting from zero, KeyboardEdit's index checks (1 for the picker button, 3
        // for the warning) line up with this order.
        super(new ActionSpec(328, R.string.an_keyboard, 55, 4, "keyboard", 5, R.string.pl_output_variables, "", 1, 0, 1, R.string.pl_input, "t:5:?", 0, 1, 0, R.string.pl_time_between_inputs, "50:999:500", 0, 1, 3, R.string.pl_dont_restore_keyboard, "", 0, 0));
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

    @Override
    public String[] getPermissions(Context context, Object input) {
        return this.getPermissions(context, (KeyboardInputSpec) input);
    }
}

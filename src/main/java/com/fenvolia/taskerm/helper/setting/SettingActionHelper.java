/*
 * Serves as the shared base for prompt-backed setting actions. It fixes the editor to
 * SettingEditHelper and the input to a new SettingInput. Subclasses supply only the ActionSpec,
 * the prompt target and the executor.
 */
package com.fenvolia.taskerm.helper.setting;

import com.fenvolia.taskerm.action.notification.PromptActionBase;
import com.fenvolia.taskerm.helper.edit.ActionEditHelper;

import net.ixletro.android.taskerm.ActionEdit;
import net.ixletro.android.taskerm.ActionSpec;

public abstract class SettingActionHelper extends PromptActionBase {


    public SettingActionHelper(ActionSpec spec) {
        super(spec);
    }

    @Override
    public ActionEditHelper createEditHelper(ActionEdit actionEdit) {
        return (ActionEditHelper) createEdit(actionEdit);
    }

    @Override
    public Object createInput() { return createSettingInput(); }

    public SettingEditHelper createEdit(ActionEdit actionEdit) {
        return new SettingEditHelper(actionEdit, this);
    }

    public SettingInput createSettingInput() {
        return new SettingInput();
    }
}

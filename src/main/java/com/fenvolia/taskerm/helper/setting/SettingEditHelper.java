/*
 * Ties the prompt editor to SettingInput, so every setting action built on SettingActionHelper
 * uses PromptHelperEdit unchanged for editing.
 */
package com.fenvolia.taskerm.helper.setting;

import com.fenvolia.taskerm.action.notification.PromptActionBase;
import com.fenvolia.taskerm.action.notification.PromptHelperEdit;

import net.ixletro.android.taskerm.ActionEdit;

public final class SettingEditHelper extends PromptHelperEdit<SettingInput> {


    public SettingEditHelper(ActionEdit actionEdit, PromptActionBase<SettingInput> actionBase) {
        super(actionEdit, actionBase);
    }
}

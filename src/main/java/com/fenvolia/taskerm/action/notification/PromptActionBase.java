/*
 * Base for setting actions that pair a PromptHelperEdit editor with a SettingAction runner.
 * Subclasses must supply createPrompt, which builds a SecureSettingValue from a Context and a
 * string.
 */
package com.fenvolia.taskerm.action.notification;

import android.content.Context;

import com.fenvolia.taskerm.action.ActionBase;
import com.fenvolia.taskerm.helper.setting.SettingAction;
import com.fenvolia.taskerm.helper.setting.SettingInput;
import com.fenvolia.taskerm.settings.SecureSettingValue;

import net.ixletro.android.taskerm.ActionSpec;

public abstract class PromptActionBase<TInput extends SettingInput> extends ActionBase<TInput, PromptHelperEdit<TInput>, SettingAction<TInput>> {

    public abstract SecureSettingValue createPrompt(Context context, String str);

    public PromptActionBase(ActionSpec spec) {
        super(spec);
    }
}

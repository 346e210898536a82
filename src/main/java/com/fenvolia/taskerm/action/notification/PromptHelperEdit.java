/*
 * Editor helper that exposes its action's createPrompt to subclasses as a one-argument function.
 */
package com.fenvolia.taskerm.action.notification;

import com.fenvolia.taskerm.helper.edit.ActionEditHelper;
import com.fenvolia.taskerm.helper.setting.SettingInput;
import com.fenvolia.taskerm.settings.SecureSettingValue;

import kotlin.jvm.functions.Function1;

import net.ixletro.android.taskerm.ActionEdit;

public abstract class PromptHelperEdit<TInput extends SettingInput> extends ActionEditHelper<TInput> {
    private final Function1<String, SecureSettingValue> promptFactory;

    protected final Function1<String, SecureSettingValue> getPromptFactory() {
        return this.promptFactory;
    }

    public PromptHelperEdit(ActionEdit actionEdit, PromptActionBase<TInput> promptActionBase) {
        super(actionEdit, promptActionBase);
        // The lambda captures both the ActionEdit and the action, so each call forwards to
        // createPrompt with the editor as its Context.
        this.promptFactory = it -> promptActionBase.createPrompt(actionEdit, it);
    }
}

/*
 * Writes an integer setting taken from the action's first argument, using SettingAction's shared
 * write path with a root retry allowed.
 */
package com.fenvolia.taskerm.helper.setting;

import com.fenvolia.taskerm.action.notification.PromptActionBase;
import com.fenvolia.taskerm.util.ExecutionResult;

import net.ixletro.android.taskerm.Action;
import net.ixletro.android.taskerm.ExecuteService;

public final class IntegerSettingAction extends SettingAction<SettingInput> {
    public IntegerSettingAction(ExecuteService service, Action action, PromptActionBase<SettingInput> actionBase) {
        // Mask 8 replaces the null bundle with a new empty Bundle, so the action gets its own task
        // variables.
        super(service, action, actionBase, null, 8, null);
    }

    @Override
    protected ExecutionResult execute(SettingInput input) {
        return setFromInteger(getArg(0, Integer.class));
    }
}

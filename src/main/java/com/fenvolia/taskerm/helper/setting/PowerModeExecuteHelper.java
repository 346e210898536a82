/*
 * Runs the power-mode action by reading argument 0 as an Integer and passing it to
 * toggleFromInteger. The location-mode executor reads its integer the same way but calls
 * setFromInteger instead.
 */
package com.fenvolia.taskerm.helper.setting;

import com.fenvolia.taskerm.action.notification.PromptActionBase;
import com.fenvolia.taskerm.util.ExecutionResult;

import net.ixletro.android.taskerm.Action;
import net.ixletro.android.taskerm.ExecuteService;

public final class PowerModeExecuteHelper extends SettingAction<SettingInput> {


    public PowerModeExecuteHelper(
            ExecuteService service,
            Action action,
            PromptActionBase<SettingInput> actionBase
    ) {
        super(service, action, actionBase, null, 8, null);
    }

    @Override
    protected ExecutionResult execute(SettingInput input) {
        Integer arg = getArg(0, Integer.class);
        return toggleFromInteger(arg);
    }
}

/*
 * Runs the location-mode action by reading its first argument as an Integer and passing it to
 * setFromInteger. The ExecutionResult returned by setFromInteger becomes the outcome of this step.
 * The helper passes no extra values to the base constructor.
 */
package com.fenvolia.taskerm.helper.setting;

import com.fenvolia.taskerm.action.notification.PromptActionBase;
import com.fenvolia.taskerm.util.ExecutionResult;

import net.ixletro.android.taskerm.Action;
import net.ixletro.android.taskerm.ExecuteService;

public final class LocationModeExecuteHelper extends SettingAction<SettingInput> {


    public LocationModeExecuteHelper(
            ExecuteService service,
            Action action,
            PromptActionBase<SettingInput> actionBase
    ) {
        super(service, action, actionBase, null, 8, null);
    }

    @Override
    protected ExecutionResult execute(SettingInput input) {
        Integer arg = getArg(0, Integer.class);
        return setFromInteger(arg);
    }
}

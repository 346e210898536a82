/*
 * Runs the notification-pulse action by taking the boolean argument at index 0 as an integer and
 * handing that number to toggleFromInteger. The result of toggleFromInteger is returned unchanged.
 */
package com.fenvolia.taskerm.helper.setting;

import com.fenvolia.taskerm.action.notification.PromptActionBase;
import com.fenvolia.taskerm.util.ExecutionResult;

import net.ixletro.android.taskerm.Action;
import net.ixletro.android.taskerm.BoolArg;
import net.ixletro.android.taskerm.ExecuteService;

public final class NotificationPulseExecuteHelper extends SettingAction<SettingInput> {


    public NotificationPulseExecuteHelper(
            ExecuteService service,
            Action action,
            PromptActionBase<SettingInput> actionBase
    ) {
        super(service, action, actionBase, null, 8, null);
    }

    @Override
    protected ExecutionResult execute(SettingInput input) {
        BoolArg booleanArg = this.getAction().getBoolArg(0);
        // The boolean is boxed into an Integer so that it goes through the same toggleFromInteger
        // path the power-mode executor uses for its integer argument.
        Integer arg = Integer.valueOf(booleanArg.getValueAsInt());
        return toggleFromInteger(arg);
    }
}

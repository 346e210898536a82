package com.fenvolia.taskerm.action.device;

import android.os.Bundle;

import com.fenvolia.taskerm.action.ActionBase;
import com.fenvolia.taskerm.helper.setting.SettingExecuteHelper;
import com.fenvolia.taskerm.util.AsyncDialog;
import com.fenvolia.taskerm.util.AttemptList;
import com.fenvolia.taskerm.util.BiometricDialog;
import com.fenvolia.taskerm.util.CredentialsDialog;
import com.fenvolia.taskerm.util.DialogArgs;
import com.fenvolia.taskerm.util.ExecutionResult;
import com.fenvolia.taskerm.util.FailureResult;

import net.ixletro.android.taskerm.Action;
import net.ixletro.android.taskerm.ExecuteService;

/**
 * Shows the biometric or device-credentials prompt of action 314 and waits for it; the last attempt
 * is the action's result, and the result variable (if named) gets true or false.
 */
public final class AuthenticationDialogRun extends SettingExecuteHelper<PromptSpec> {
    public AuthenticationDialogRun(ExecuteService service, Action action, Bundle taskVars, ActionBase<PromptSpec, ?, ?> actionBase) {
        super(service, action, taskVars, actionBase);
    }

    @Override
    protected ExecutionResult execute(PromptSpec input) {
        AsyncDialog dialog = input.getType() == AuthenticationType.Biometric ? new BiometricDialog() : new CredentialsDialog();
        // DialogArgs' fields carry the prompt's subtitle, description, cancel text and attempts
        // the cancel button text is optional; the prompt's negative button needs one
        String cancel = input.getCancelButtonText() != null ? input.getCancelButtonText() : getService().getString(android.R.string.cancel);
        AttemptList result = dialog.show(new DialogArgs(getService(), input.getTitle(), input.getSubtitle(), input.getDescription(),
                cancel, input.getNumberOfAttempts())).blockingGet();
        ExecutionResult last = result.getLastAttempt();
        boolean success = last != null && last.isSuccess();
        // the variable as arg 6 names it (the bound input holds it with variables replaced)
        String resultVar = getService().getVariableNameArg(getAction(), 6, getTaskVars());
        if (resultVar != null && resultVar.length() > 0) {
            setVariable(resultVar, String.valueOf(success));
        }
        return last != null ? last : new FailureResult("No authentication attempt");
    }
}

package com.fenvolia.taskerm.action.device;

import android.os.Bundle;

import com.fenvolia.taskerm.action.ActionBase;
import com.fenvolia.taskerm.helper.setting.SettingExecuteHelper;
import com.fenvolia.taskerm.keyboard.KeyboardCommandList;
import com.fenvolia.taskerm.util.ExecutionResult;

import net.ixletro.android.taskerm.Action;
import net.ixletro.android.taskerm.ExecuteService;

/**
 * Runs the keyboard action's commands through the app's keyboard; the text state it reads back
 * becomes the %kb_ variables. The previous keyboard comes back unless the flag says not to.
 */
public final class KeyboardInputAction extends SettingExecuteHelper<KeyboardInputSpec> {
    public KeyboardInputAction(ExecuteService service, Action action, Bundle taskVars, ActionBase<KeyboardInputSpec, ?, ?> actionBase) {
        super(service, action, taskVars, actionBase);
    }

    @Override
    protected ExecutionResult execute(KeyboardInputSpec input) {
        return KeyboardCommandList.Companion.parseAsync(getService(), input.getInput(), input.getTimeBetweenInputs(),
                !Boolean.TRUE.equals(input.getDontRestoreKeyboard())).blockingGet();
    }
}

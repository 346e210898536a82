package com.fenvolia.taskerm.action.display;

import android.os.Bundle;

import com.fenvolia.taskerm.action.notification.PromptActionBase;
import com.fenvolia.taskerm.helper.setting.SettingAction;
import com.fenvolia.taskerm.helper.setting.SettingInput;
import com.fenvolia.taskerm.util.ExecutionResult;

import net.ixletro.android.taskerm.Action;
import net.ixletro.android.taskerm.ExecuteService;

/**
 * Setting action that applies argument 0, read as an Integer, through setFromInteger. It runs only
 * while enabled is true.
 */
public final class RotationAction extends SettingAction<SettingInput> {
    /**
     * shouldRun returns this flag, which starts out true.
     */
    private boolean enabled = true;

    public RotationAction(ExecuteService service, Action action, PromptActionBase<SettingInput> actionBase) {
        super(service, action, actionBase, (Bundle) null, 8, null);
    }

    @Override
    protected ExecutionResult execute(SettingInput input) {
        // The input object is not read; the value comes from getArg.
        return this.setFromInteger(this.getArg(0, Integer.class));
    }

    @Override
    public boolean shouldRun() {
        return this.enabled;
    }
}

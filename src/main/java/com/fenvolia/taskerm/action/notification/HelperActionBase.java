/*
 * Base for actions that execute through an IntentAction. createExecuteHelper delegates to
 * createRunner, which subclasses may override. The default runner gets the service, the action,
 * the bundle and this action as its base.
 */
package com.fenvolia.taskerm.action.notification;

import android.os.Bundle;

import com.fenvolia.taskerm.action.ActionBase;
import com.fenvolia.taskerm.helper.edit.ActionEditHelper;
import com.fenvolia.taskerm.helper.setting.SettingExecuteHelper;

import net.ixletro.android.taskerm.Action;
import net.ixletro.android.taskerm.ActionSpec;
import net.ixletro.android.taskerm.ExecuteService;

public abstract class HelperActionBase<TInput extends IntentInput, THelperEdit extends ActionEditHelper<TInput>> extends ActionBase {

    @Override
    public SettingExecuteHelper createExecuteHelper(ExecuteService service, Action action, Bundle bundle) {
        return createRunner(service, action, bundle);
    }

    public IntentAction<TInput> createRunner(ExecuteService service, Action action, Bundle taskVars) {
        return new IntentAction<>(service, action, taskVars, (ActionBase) this);
    }

    public HelperActionBase(ActionSpec spec) {
        super(spec);
    }
}

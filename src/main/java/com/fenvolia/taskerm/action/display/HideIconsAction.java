/*
 * Setting action that applies the icons-to-hide string from IconsInput. execute takes the value
 * from getIconsToHideForExecute and hands it to setIfPresent together with a callback that applies
 * it through applyStringSetting$default.
 */
package com.fenvolia.taskerm.action.display;

import android.os.Bundle;

import com.fenvolia.taskerm.action.notification.PromptActionBase;
import com.fenvolia.taskerm.helper.setting.SettingAction;
import com.fenvolia.taskerm.util.ExecutionResult;

import kotlin.jvm.functions.Function1;

import net.ixletro.android.taskerm.Action;
import net.ixletro.android.taskerm.ExecuteService;

public final class HideIconsAction extends SettingAction<IconsInput> {
    public HideIconsAction(ExecuteService service, Action action, PromptActionBase<IconsInput> actionBase, Bundle taskVars) {
        super(service, action, actionBase, taskVars);
    }

    @Override
    protected ExecutionResult execute(IconsInput input) {
        // setIfPresent never gets null here, because getIconsToHideForExecute turns a missing or
        // empty value into the text "null".
        return this.setIfPresent(input.getIconsToHideForExecute(), (Function1) (new Function1<String, Integer>() {
            @Override
            public Integer invoke(String it) {
                return SettingAction.applyStringSetting$default(HideIconsAction.this, it, false, false, 6, null);
            }
        }));
    }
}

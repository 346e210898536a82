/*
 * Executes a toggle action: it resolves the requested ToggleState against the Toggler's current
 * state, then passes the resulting boolean back to that same Toggler.
 */
package com.fenvolia.taskerm.action;

import android.os.Bundle;

import kotlin.jvm.internal.Intrinsics;

import com.fenvolia.taskerm.helper.setting.SettingExecuteHelper;
import com.fenvolia.taskerm.util.ExecutionResult;

import net.ixletro.android.taskerm.Action;
import net.ixletro.android.taskerm.ExecuteService;

public final class GlobalActionExecute extends SettingExecuteHelper<ToggleInput> {
    private final Toggler toggler;

    public GlobalActionExecute(ExecuteService service, Action action,
                               Bundle taskVars, Toggler toggler,
                               ActionBase<ToggleInput, ?, ?> actionBase) {
        super(service, action, taskVars, actionBase);
        Intrinsics.checkNotNullParameter(service, "service");
        Intrinsics.checkNotNullParameter(action, "action");
        Intrinsics.checkNotNullParameter(taskVars, "taskVars");
        Intrinsics.checkNotNullParameter(toggler, "toggler");
        Intrinsics.checkNotNullParameter(actionBase, "actionBase");
        this.toggler = toggler;
    }

    @Override
    protected ExecutionResult execute(ToggleInput input) {
        Intrinsics.checkNotNullParameter(input, "input");
        // The current state is read first and handed to resolve, so the chosen state can depend on
        // it; querying must therefore come before applying.
        boolean toggled = input.getToggle().resolve(this.toggler.isToggled());
        // The ExecutionResult comes straight from the Toggler, so success or failure is decided
        // there.
        return this.toggler.applyToggle(toggled);
    }
}

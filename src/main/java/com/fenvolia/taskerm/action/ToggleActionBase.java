/*
 * Base for on/off actions: it builds a fixed-shape ActionSpec from the given code, resource ids
 * and help id, and wires ToggleInput to GlobalActionEdit and GlobalActionExecute. No Toggler is
 * stored; each time an execute helper is created, the getter is asked for one, with the
 * ExecuteService as its Context. The default input is a ToggleInput in the Off state.
 */
package com.fenvolia.taskerm.action;

import android.content.Context;
import android.os.Bundle;

import com.fenvolia.taskerm.helper.edit.ActionEditHelper;
import com.fenvolia.taskerm.helper.setting.SettingExecuteHelper;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import net.ixletro.android.taskerm.Action;
import net.ixletro.android.taskerm.ActionEdit;
import net.ixletro.android.taskerm.ActionSpec;
import net.ixletro.android.taskerm.ExecuteService;
import net.ixletro.android.taskerm.R;

public abstract class ToggleActionBase extends ActionBase {
    private final Function1<Context, Toggler> togglerGetter;

    public ToggleActionBase(int code, int nameRes,
                            int codeRes,
                            String helpId,
                            Function1<? super Context, ? extends Toggler> togglerGetter) {
        // Only the code, the two resource ids and helpId differ between subclasses; the remaining
        // spec arguments are identical for every toggle action.
        super(new ActionSpec(code, codeRes, nameRes, 1, helpId, 3, R.string.pl_set, "", 0, 1));
        Intrinsics.checkNotNullParameter(helpId, "helpId");
        Intrinsics.checkNotNullParameter(togglerGetter, "togglerGetter");
        // Unchecked cast from the wildcard type; the getter is only invoked with a Context, and
        // its result is only used as a Toggler.
        this.togglerGetter = (Function1<Context, Toggler>) togglerGetter;
    }

    /**
     * Raw-typed override that delegates to createExecute, so the typed method is the one to
     * override.
     */
    @Override
    public SettingExecuteHelper createExecuteHelper(ExecuteService service, Action action, Bundle taskVars) {
        return createExecute(service, action, taskVars);
    }

    public GlobalActionEdit createEdit(ActionEdit actionEdit) {
        Intrinsics.checkNotNullParameter(actionEdit, "actionEdit");
        return new GlobalActionEdit(actionEdit, this);
    }

    public GlobalActionExecute createExecute(ExecuteService service, Action action, Bundle taskVars) {
        Intrinsics.checkNotNullParameter(service, "service");
        Intrinsics.checkNotNullParameter(action, "action");
        Intrinsics.checkNotNullParameter(taskVars, "taskVars");
        return new GlobalActionExecute(service, action, taskVars, this.togglerGetter.invoke(service), this);
    }

    public ToggleInput createDefaultInput() {
        // Mask 1 sets bit 0, so the null toggle is replaced by Off before it can reach the null
        // check.
        return new ToggleInput(null, 1, null);
    }

    @Override
    public Object createInput() {
        return createDefaultInput();
    }

    @Override
    public ActionEditHelper createEditHelper(ActionEdit actionEdit) {
        return createEdit(actionEdit);
    }
}

/*
 * Edit helper for ToggleInput actions that adds nothing to ActionEditHelper; ToggleActionBase
 * creates one for each edit request.
 */
package com.fenvolia.taskerm.action;

import kotlin.jvm.internal.Intrinsics;

import com.fenvolia.taskerm.helper.edit.ActionEditHelper;

import net.ixletro.android.taskerm.ActionEdit;

public final class GlobalActionEdit extends ActionEditHelper<ToggleInput> {
    public GlobalActionEdit(ActionEdit actionEdit, ActionBase<ToggleInput, ?, ?> actionBase) {
        super(actionEdit, actionBase);
        // These checks run only after super has already received both arguments.
        Intrinsics.checkNotNullParameter(actionEdit, "actionEdit");
        Intrinsics.checkNotNullParameter(actionBase, "actionBase");
    }
}

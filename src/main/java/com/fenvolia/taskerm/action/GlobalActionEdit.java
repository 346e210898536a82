package com.fenvolia.taskerm.action;

import b.e.b.k;

import com.fenvolia.taskerm.helper.edit.ActionEditHelper;

import net.ixletro.android.taskerm.ActionEdit;

/**
 * Edit helper for ToggleInput actions; it adds nothing to the base helper.
 */
public final class GlobalActionEdit extends ActionEditHelper<ToggleInput> {
    public GlobalActionEdit(ActionEdit actionEdit, ActionBase<ToggleInput, ?, ?> actionBase) {
        super(actionEdit, actionBase);
        k.b(actionEdit, "actionEdit");
        k.b(actionBase, "actionBase");
    }
}

/*
 * Editing helper for the authentication dialog action that adds nothing of its own; every
 * behaviour comes from ActionEditHelper, typed to PromptSpec input.
 */
package com.fenvolia.taskerm.action.device;

import com.fenvolia.taskerm.action.ActionBase;
import com.fenvolia.taskerm.helper.edit.ActionEditHelper;

import net.ixletro.android.taskerm.ActionEdit;

public final class AuthenticationDialogEdit extends ActionEditHelper<PromptSpec> {
    public AuthenticationDialogEdit(ActionEdit actionEdit, ActionBase<PromptSpec, ?, ?> actionBase) {
        super(actionEdit, actionBase);
    }
}

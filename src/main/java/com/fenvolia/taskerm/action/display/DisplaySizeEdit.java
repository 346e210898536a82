/*
 * Editor helper for DisplaySizeInput actions; it adds nothing of its own and passes the ActionEdit
 * and action base straight to ActionEditHelper.
 */
package com.fenvolia.taskerm.action.display;

import com.fenvolia.taskerm.action.ActionBase;
import com.fenvolia.taskerm.helper.edit.ActionEditHelper;

import net.ixletro.android.taskerm.ActionEdit;

public final class DisplaySizeEdit extends ActionEditHelper<DisplaySizeInput> {
    public DisplaySizeEdit(ActionEdit actionEdit, ActionBase<DisplaySizeInput, ?, ?> actionBase) {
        super(actionEdit, actionBase);
    }
}

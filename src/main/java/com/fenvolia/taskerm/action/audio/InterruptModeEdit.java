/*
 * Edit helper for the interrupt mode action that adds no behaviour to ActionEditHelper; it only
 * fixes the input type to DndModeConfig.
 */
package com.fenvolia.taskerm.action.audio;

import com.fenvolia.taskerm.action.ActionBase;
import com.fenvolia.taskerm.helper.edit.ActionEditHelper;

import net.ixletro.android.taskerm.ActionEdit;

public final class InterruptModeEdit extends ActionEditHelper<DndModeConfig> {
    public InterruptModeEdit(ActionEdit actionEdit, ActionBase<DndModeConfig, ?, ?> actionBase) {
        super(actionEdit, actionBase);
    }
}

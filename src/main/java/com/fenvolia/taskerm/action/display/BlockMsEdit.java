/*
 * Editor helper for PokeBlockConfig actions that labels its arguments with the title "ms".
 */
package com.fenvolia.taskerm.action.display;

import com.fenvolia.taskerm.action.ActionBase;
import com.fenvolia.taskerm.helper.edit.ActionEditHelper;

import net.ixletro.android.taskerm.ActionEdit;

public final class BlockMsEdit extends ActionEditHelper<PokeBlockConfig> {
    public BlockMsEdit(ActionEdit actionEdit, ActionBase<PokeBlockConfig, ?, ?> actionBase) {
        super(actionEdit, actionBase);
    }

    @Override
    public String getTitle(int index) {
        // The index is ignored, so every argument gets the same title.
        return "ms";
    }
}

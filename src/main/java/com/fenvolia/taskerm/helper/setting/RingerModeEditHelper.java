/*
 * Binds the generic action editor to RingerModeInput, so the ringer-mode action is edited through
 * ActionEditHelper with no added behaviour.
 */
package com.fenvolia.taskerm.helper.setting;

import com.fenvolia.taskerm.action.ActionBase;
import com.fenvolia.taskerm.helper.edit.ActionEditHelper;

import net.ixletro.android.taskerm.ActionEdit;

public final class RingerModeEditHelper extends ActionEditHelper<RingerModeInput> {


    public RingerModeEditHelper(ActionEdit actionEdit, ActionBase<RingerModeInput, ?, ?> actionBase) {
        super(actionEdit, actionBase);
    }
}

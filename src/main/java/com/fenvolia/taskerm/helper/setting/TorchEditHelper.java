/*
 * Binds the generic action editor to TorchInput, so the torch action is edited through
 * ActionEditHelper without added behaviour.
 */
package com.fenvolia.taskerm.helper.setting;

import com.fenvolia.taskerm.action.ActionBase;
import com.fenvolia.taskerm.helper.edit.ActionEditHelper;

import net.ixletro.android.taskerm.ActionEdit;

public final class TorchEditHelper extends ActionEditHelper<TorchInput> {


    public TorchEditHelper(ActionEdit actionEdit, ActionBase<TorchInput, ?, ?> actionBase) {
        super(actionEdit, actionBase);
    }
}

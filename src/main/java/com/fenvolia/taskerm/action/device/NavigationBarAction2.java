package com.fenvolia.taskerm.action.device;

import com.fenvolia.taskerm.action.ActionBase;
import com.fenvolia.taskerm.helper.edit.ActionEditHelper;

import net.ixletro.android.taskerm.ActionEdit;

/**
 * Edit helper of the navigation bar action: the left, center and right texts are edited as plain
 * arguments.
 */
public final class NavigationBarAction2 extends ActionEditHelper<NavigationBarSetting> {
    public NavigationBarAction2(ActionEdit actionEdit, ActionBase<NavigationBarSetting, ?, ?> actionBase) {
        super(actionEdit, actionBase);
    }
}

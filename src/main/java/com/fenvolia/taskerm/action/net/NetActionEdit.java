/*
 * Edit-screen helper for the ping action, typed to PingParams; it adds nothing of its own beyond
 * passing its arguments to ActionEditHelper.
 */
package com.fenvolia.taskerm.action.net;

import com.fenvolia.taskerm.action.ActionBase;
import com.fenvolia.taskerm.helper.edit.ActionEditHelper;

import net.ixletro.android.taskerm.ActionEdit;

public final class NetActionEdit extends ActionEditHelper<PingParams> {
    public NetActionEdit(
            ActionEdit actionEdit, ActionBase<PingParams, ?, ?> actionBase) {
        super(actionEdit, actionBase);
    }
}

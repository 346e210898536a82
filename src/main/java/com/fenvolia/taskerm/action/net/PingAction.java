/*
 * Defines the ping action: an ActionSpec with a host, a count and three result variables, plus its
 * editor, its executor and the permissions it asks for. createEditHelper and createExecuteHelper
 * hand off to createEditor and createRunner, which return a NetActionEdit and a NetPingExecutor
 * bound to this action. Its default input is a PingParams with all five fields at their defaults
 * (mask 31), and it asks for the internet permissions.
 */
package com.fenvolia.taskerm.action.net;

import android.content.Context;
import android.os.Bundle;

import com.fenvolia.taskerm.action.ActionBase;
import com.fenvolia.taskerm.helper.edit.ActionEditHelper;
import com.fenvolia.taskerm.helper.setting.SettingExecuteHelper;
import com.fenvolia.taskerm.util.PermissionChecker;

import net.ixletro.android.taskerm.Action;
import net.ixletro.android.taskerm.ActionEdit;
import net.ixletro.android.taskerm.ActionSpec;
import net.ixletro.android.taskerm.ExecuteService;
import net.ixletro.android.taskerm.R;

public final class PingAction extends ActionBase {
    private final int actionCode;

    public PingAction() {
        // In order, the labelled arguments are the host, the number, and variables for the
        // average, minimum and maximum results.
        super(new ActionSpec(320, R.string.an_ping, 80, 4, "ping", 1, R.string.pl_host, "t:1", 0, 1, 0, R.string.pl_number, "1:10", 0, 1, 1, R.string.pl_average_result_variable, "uvar:1:?", 0, 0, 1, R.string.pl_min_result_variable, "uvar:1:?", 0, 0, 1, R.string.pl_max_result_variable, "uvar:1:?", 0, 0));
        this.actionCode = 5136;
    }

    @Override
    public SettingExecuteHelper createExecuteHelper(ExecuteService executeService, Action action, Bundle bundle) {
        return (SettingExecuteHelper) createRunner(executeService, action, bundle);
    }

    @Override
    public ActionEditHelper createEditHelper(ActionEdit actionEdit) {
        return (ActionEditHelper) createEditor(actionEdit);
    }

    @Override
    public Object createInput() {
        return createDefaultInput();
    }

    /**
     * The params are not read, so every call returns the internet permission list.
     */
    public String[] getPingOptions(Context context, PingParams pingParams) {
        return PermissionChecker.Companion.getInternetPermissions();
    }

    @Override
    public String[] getPermissions(Context context, Object obj) {
        // The permissions override goes through getPingOptions; an obj that is not a PingParams
        // throws ClassCastException.
        return getPingOptions(context, (PingParams) obj);
    }

    public NetActionEdit createEditor(ActionEdit actionEdit) {
        return new NetActionEdit(actionEdit, this);
    }

    public NetPingExecutor createRunner(ExecuteService executeService, Action action, Bundle bundle) {
        return new NetPingExecutor(executeService, action, bundle, this);
    }

    @Override
    public Integer getDefaultTitle() {
        // Returns the fixed 5136 set in the constructor, boxed.
        return Integer.valueOf(this.actionCode);
    }

    public PingParams createDefaultInput() {
        // 31 is binary 11111, one bit for each of the five arguments.
        return new PingParams(null, null, null, null, null, 31, null);
    }
}

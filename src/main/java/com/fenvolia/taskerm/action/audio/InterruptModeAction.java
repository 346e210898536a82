/*
 * Defines the interrupt mode action for the action framework. createInput supplies a default
 * DndModeConfig. createEditHelper and createExecuteHelper hand out an InterruptModeEdit and a
 * DoNotDisturbAction, each bound to this instance. getPermissions returns the notification policy
 * permissions. Each factory call builds a new helper, so this class passes no state between editor
 * and executor.
 */
package com.fenvolia.taskerm.action.audio;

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

public final class InterruptModeAction extends ActionBase {
    /**
     * Returned by getDefaultTitle.
     */
    private final int actionCode = 5137;
    /**
     * Returned by getDefaultDescription; nothing else here reads it.
     */
    private final int sortIndex = 21;

    public InterruptModeAction() {
        super(new ActionSpec(312, R.string.an_interrupt_mode, 20, 5, "interrupt_mode", 0, R.string.pl_mode, "", 0, 1));
    }

    @Override
    public SettingExecuteHelper createExecuteHelper(ExecuteService service, Action action, Bundle taskVars) {
        return newExecutor(service, action, taskVars);
    }

    @Override
    public ActionEditHelper createEditHelper(ActionEdit actionEdit) {
        return newEdit(actionEdit);
    }

    @Override
    public Integer getDefaultDescription() {
        return sortIndex;
    }

    /**
     * Ignores both arguments, so the permission list is the same whatever mode the input holds.
     */
    public String[] getInterruptModes(Context context, DndModeConfig input) {
        return PermissionChecker.Companion.getNotificationPolicyPermissions();
    }

    @Override
    public Integer getDefaultTitle() {
        return actionCode;
    }

    public InterruptModeEdit newEdit(ActionEdit actionEdit) {
        return new InterruptModeEdit(actionEdit, this);
    }

    public DoNotDisturbAction newExecutor(ExecuteService service, Action action, Bundle taskVars) {
        return new DoNotDisturbAction(service, action, taskVars, this);
    }

    public DndModeConfig defaultInput() {
        // 1 leaves the single argument at its default value
        return new DndModeConfig(null, 1, null);
    }

    @Override
    public Object createInput() {
        return defaultInput();
    }

    @Override
    public String[] getPermissions(Context context, Object input) {
        // The input must be a DndModeConfig; any other object fails the cast with a
        // ClassCastException.
        return getInterruptModes(context, (DndModeConfig) input);
    }
}

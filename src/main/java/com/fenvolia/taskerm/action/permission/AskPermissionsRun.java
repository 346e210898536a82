/*
 * Ensures the configured permissions are granted when the action runs. It asks PermissionChecker
 * whether all of them are already held. Only when some are missing does it start the request
 * activity, and it waits for that activity's result.
 */
package com.fenvolia.taskerm.action.permission;

import android.content.Context;
import android.os.Bundle;

import com.fenvolia.taskerm.action.ActionBase;
import com.fenvolia.taskerm.genericaction.GenericActionActivityRequestMissingPermissions;
import com.fenvolia.taskerm.helper.setting.SettingExecuteHelper;
import com.fenvolia.taskerm.util.ExecutionResult;
import com.fenvolia.taskerm.util.PermissionChecker;
import com.fenvolia.taskerm.util.SuccessResult;

import java.util.Arrays;

import net.ixletro.android.taskerm.Action;
import net.ixletro.android.taskerm.ExecuteService;

public final class AskPermissionsRun extends SettingExecuteHelper<PermissionsInput> {
    public AskPermissionsRun(ExecuteService executeService, Action action, Bundle bundle, ActionBase<PermissionsInput, ?, ?> actionBase) {
        super(executeService, action, bundle, actionBase);
    }

    @Override
    protected ExecutionResult execute(PermissionsInput permissionsInput) {
        String[] permissions = permissionsInput.getPermissions();
        // Only ask for the permissions when some of them are still missing
        return !new PermissionChecker((Context) getService(), 241, Arrays.copyOf(permissions, permissions.length)).isAllGranted() ? new GenericActionActivityRequestMissingPermissions(permissions).run((Context) getService()).blockingGet() : new SuccessResult();
    }
}

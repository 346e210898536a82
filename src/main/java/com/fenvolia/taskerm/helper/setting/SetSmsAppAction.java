/*
 * Makes the chosen package the default SMS app. It first tries to write the setting directly
 * through SettingAction. If that can't be done or fails, it falls back to the system's
 * change-default request, but only for packages listed as SMS apps; other packages fail.
 */
package com.fenvolia.taskerm.helper.setting;

import android.content.Context;
import android.content.Intent;

import com.fenvolia.taskerm.action.notification.PromptActionBase;
import com.fenvolia.taskerm.util.ExecutionResult;
import com.fenvolia.taskerm.util.FailureResult;
import com.fenvolia.taskerm.util.SuccessResult;

import java.util.Objects;

import net.ixletro.android.taskerm.Action;
import net.ixletro.android.taskerm.AppArg;
import net.ixletro.android.taskerm.ExecuteService;
import net.ixletro.android.taskerm.PackageTools;
import net.ixletro.android.taskerm.ReflectUtil;

public final class SetSmsAppAction extends SettingAction<SettingInput> {
    public SetSmsAppAction(ExecuteService service, Action action, PromptActionBase<SettingInput> actionBase) {
        // Mask 8 gives the action a new empty Bundle.
        super(service, action, actionBase, null, 8, null);
    }

    @Override
    protected ExecutionResult execute(SettingInput input) {
        ExecutionResult result;
        AppArg appArg = getAction().getAppArg(0);
        String wantedPkg = appArg.getPackageName();
        // Blocks until canApply reports whether the setting can be written directly.
        Object applicable = canApply(wantedPkg).blockingGet();
        // Short-circuits: when canApply is false no write is tried; otherwise the write runs with
        // root allowed, and -3 sends it to the fallback while -5 succeeds at once.
        if (!((Boolean) applicable).booleanValue() || applyStringSetting$default(this, wantedPkg, true, false, 4, null) == -3) {
            if (PackageTools.getDefaultSmsPackages(getService().getPackageManager()).contains(wantedPkg)) {
                // only ask the user to change the default app when it isn't already the wanted one
                if (((ReflectUtil.SmsDefaultReflect.hasGetDefaultSmsPackage() & Objects.equals(wantedPkg, ReflectUtil.SmsDefaultReflect.getDefaultSmsPackage((Context) getService()))) ^ true)) {
                    ExecuteService service = getService();
                    Intent intent = new Intent("android.provider.Telephony.ACTION_CHANGE_DEFAULT");
                    intent.putExtra("package", wantedPkg);
                    service.launchActivity(intent, true);
                }
                // Success here only means the request was launched or not needed; the user's
                // answer is not awaited.
                result = new SuccessResult();
            } else {
                result = new FailureResult("actionName: " + wantedPkg + ": not a valid SMS app");
            }
        } else {
            result = new SuccessResult();
        }
        return result;
    }
}

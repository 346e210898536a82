/*
 * Changes the screen density to match a chosen DisplaySize. execute reads argument 0 as an index
 * into DisplaySize, multiplies the current density from DensityManager by that size's scale and
 * rounds the result. When neither AndroidVersion nor ForegroundNotifications reports a version
 * below Pie, the change goes through DisplayDensitySetting and execute waits for its result.
 * Otherwise DensityManager sets the density directly. A missing argument gives a failure result.
 */
package com.fenvolia.taskerm.action.display;

import android.os.Bundle;

import com.fenvolia.taskerm.action.ActionBase;
import com.fenvolia.taskerm.density.DensityManager;
import com.fenvolia.taskerm.density.DensityManagerFactory;
import com.fenvolia.taskerm.helper.setting.SettingExecuteHelper;
import com.fenvolia.taskerm.util.AndroidVersion;
import com.fenvolia.taskerm.util.TaskerUtilKt;
import com.fenvolia.taskerm.util.ExecutionResult;
import com.fenvolia.taskerm.util.FailureResult;
import com.fenvolia.taskerm.util.ForegroundNotifications;
import com.fenvolia.taskerm.util.SuccessResult;

import kotlin.math.MathKt;

import net.ixletro.android.tasker.DisplayDensitySetting;
import net.ixletro.android.tasker.InputDisplayDensity;
import net.ixletro.android.taskerm.Action;
import net.ixletro.android.taskerm.ExecuteService;

public final class SetDisplaySizeAction extends SettingExecuteHelper<DisplaySizeInput> {
    public SetDisplaySizeAction(ExecuteService service, Action action, Bundle taskVars, ActionBase<DisplaySizeInput, ?, ?> actionBase) {
        super(service, action, taskVars, actionBase);
    }

    @Override
    protected ExecutionResult execute(DisplaySizeInput input) {
        Object result;
        int density;
        Integer sizeValue = this.getArg(0, Integer.class);
        if (sizeValue != null) {
            DisplaySize displaySize = (DisplaySize) TaskerUtilKt.enumFromIndex(sizeValue.intValue(), DisplaySize.class);
            DensityManager display = DensityManagerFactory.INSTANCE.create();
            // For example, a current density of 400 and a scale of 1.1 give roundToInt(440.0) =
            // 440.
            density = MathKt.roundToInt(display.getDensity() * displaySize.getScale());
            if (!AndroidVersion.versionChecks.isBeforePie() && !ForegroundNotifications.isBelowPie(this.getService())) {
                // blockingGet makes execute wait for the request, and the request's result becomes
                // the action's result.
                result = DisplayDensitySetting.companion.requestDisplayDensity(this.getService(), new InputDisplayDensity(density)).blockingGet();
            } else {
                display.setDensity(density);
                result = new SuccessResult();
            }
        } else {
            result = new FailureResult("No display size value to set");
        }

        return (ExecutionResult) result;
    }
}

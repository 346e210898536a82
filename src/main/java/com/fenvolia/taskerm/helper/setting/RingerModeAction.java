/*
 * Sets the ringer mode from the action's first integer argument while leaving the interruption
 * filter as it was. It reads the current filter, applies the mode through AudioManager, then
 * writes the saved filter back, so the three calls must stay in this order.
 */
package com.fenvolia.taskerm.helper.setting;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.AudioManager;
import android.os.Bundle;

import com.fenvolia.taskerm.action.ActionBase;
import com.fenvolia.taskerm.util.ExecutionResult;
import com.fenvolia.taskerm.util.FailureResult;
import com.fenvolia.taskerm.util.SuccessResult;

import net.ixletro.android.taskerm.Action;
import net.ixletro.android.taskerm.ExecuteService;
import net.ixletro.android.taskerm.IntArg;
import net.ixletro.android.taskerm.InterruptionFilterHelper;

import net.ixletro.android.taskerm.TaskerLog;
import net.ixletro.android.taskerm.UiHelper;

@SuppressLint({"PrivateApi"})
public final class RingerModeAction extends SettingExecuteHelper<RingerModeInput> {
    public RingerModeAction(ExecuteService service, Action action, Bundle taskVars, ActionBase<RingerModeInput, ?, ?> actionBase) {
        super(service, action, taskVars, actionBase);
    }

    @Override
    protected ExecutionResult execute(RingerModeInput input) {
        ExecutionResult result;
        IntArg t = getAction().getIntArg(0);
        int mode = t.getValue();
        // If the audio service can't be obtained, neither the filter nor the ringer mode is
        // touched and the action fails.
        AudioManager uh = (AudioManager) UiHelper.getSystemServiceSafe((Context) getService(), "audio", "E", "exesm");
        if (uh != null) {
            // Read before setRingerMode so the value restored afterwards is the one in force
            // before the change.
            int filter = InterruptionFilterHelper.getCurrentFilter();
            TaskerLog.logDebug("E", "current filter for ringer mode " + filter);
            // The mode value reaches AudioManager unchanged, with no range check here.
            uh.setRingerMode(mode);
            // put back the interruption filter that was active before the ringer mode change
            InterruptionFilterHelper.setFilter((Context) getService(), filter);
            result = new SuccessResult();
        } else {
            result = new FailureResult("Couldn't get audio service");
        }
        return result;
    }
}

/*
 * Turns the camera torch on or off from the action's first boolean argument. It needs no input
 * object, fails early when the device lacks the torch-mode API, and otherwise blocks on
 * CameraTorchController until it reports success or failure.
 */
package com.fenvolia.taskerm.helper.setting;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;

import com.fenvolia.taskerm.action.ActionBase;
import com.fenvolia.taskerm.util.CameraTorchController;
import com.fenvolia.taskerm.util.ExecutionResult;
import com.fenvolia.taskerm.util.FailureResult;
import com.fenvolia.taskerm.util.SuccessResult;

import net.ixletro.android.taskerm.Action;
import net.ixletro.android.taskerm.BoolArg;
import net.ixletro.android.taskerm.ExecuteService;
import net.ixletro.android.taskerm.ReflectUtil;

@SuppressLint({"PrivateApi"})
public final class TorchAction extends SettingExecuteHelper<TorchInput> {
    // Always false for this action; TorchInput carries no data.
    public boolean needsInput() {
        return false;
    }

    public TorchAction(ExecuteService service, Action action, Bundle taskVars, ActionBase<TorchInput, ?, ?> actionBase) {
        super(service, action, taskVars, actionBase);
    }

    @Override
    protected ExecutionResult execute(TorchInput input) {
        ExecutionResult result;
        // Checked by reflection before any controller is created, so devices without the API fail
        // without touching the camera.
        if (!ReflectUtil.CameraReflect.hasSetTorchMode()) {
            result = new FailureResult("Torch API not available");
        } else {
            CameraTorchController cameraTorchController = new CameraTorchController((Context) getService());
            // The BoolArg itself is passed on; the controller reads the on or off value from it.
            BoolArg on = getAction().getBoolArg(0);
            // The camera id is left at its default, the first camera with a flash. The call blocks until the torch
            // action ends, and false means failure.
            if (!(cameraTorchController.applyTorchEnable(on).blockingGet()).booleanValue()) {
                result = new FailureResult("Unknown error");
            } else {
                result = new SuccessResult();
            }
        }
        return result;
    }
}

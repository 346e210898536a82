/*
 * Switches the system interruption filter to the mode held in a DndModeConfig and reports the
 * outcome as an ExecutionResult. execute first checks that InterruptionFilterHelper is supported,
 * then maps the chosen InterruptMode to a filter value. It logs the current and wanted filter
 * names and applies the filter through the service. When applying fails, it posts a
 * DoNotDisturbNotification under the action's code before returning a failure.
 */
package com.fenvolia.taskerm.action.audio;

import android.os.Bundle;

import com.fenvolia.taskerm.action.ActionBase;
import com.fenvolia.taskerm.helper.setting.SettingExecuteHelper;
import com.fenvolia.taskerm.notification.DoNotDisturbNotification;
import com.fenvolia.taskerm.util.ExecutionResult;
import com.fenvolia.taskerm.util.FailureResult;
import com.fenvolia.taskerm.util.SuccessResult;

import net.ixletro.android.taskerm.Action;
import net.ixletro.android.taskerm.ExecuteService;
import net.ixletro.android.taskerm.InterruptionFilterHelper;

import net.ixletro.android.taskerm.TaskerLog;

public final class DoNotDisturbAction extends SettingExecuteHelper<DndModeConfig> {
    private final int errorCode = -1;

    @Override
    public boolean shouldRun() {
        return false;
    }

    public DoNotDisturbAction(ExecuteService executeService, Action action, Bundle bundle, ActionBase<DndModeConfig, ?, ?> actionBase) {
        super(executeService, action, bundle, actionBase);
    }

    @Override
    protected int getDefaultResultCode() {
        return this.errorCode;
    }

    @Override
    protected ExecutionResult execute(DndModeConfig input) {
        ExecutionResult failureResult;
        // The OS check comes before the mode check, so an unsupported OS fails with a logged
        // message even when no mode is set.
        if (!InterruptionFilterHelper.isSupported()) {
            String str = getAction().getName() + ": don't have needed OS features";
            TaskerLog.logDebug("ActionSpecs", str);
            failureResult = new FailureResult(str);
        } else {
            InterruptMode mode = input.getMode();
            if (mode != null) {
                // The mode is mapped by ordinal, so the InterruptMode constant order must match
                // what InterruptionFilterHelper.fromOrdinal expects.
                int wantedFilter = InterruptionFilterHelper.fromOrdinal(mode.ordinal());
                TaskerLog.logInfo("ActionSpecs", "cur mode: " + InterruptionFilterHelper.getFilterName(InterruptionFilterHelper.getCurrentFilter()) + " wanted: " + InterruptionFilterHelper.getFilterName(wantedFilter));
                // A false return from setFilter leads to the notification and a failure. The
                // failure text guesses at the cause, but the code only sees the false return.
                if (InterruptionFilterHelper.setFilter(getService(), wantedFilter)) {
                    return new SuccessResult();
                }
                getService().notificationHandler.show(getAction().getCode(), new DoNotDisturbNotification(getService()));
                return new FailureResult("Notification listener not enabled?");
            }
            // Reached only when the OS is supported but the config holds no mode.
            failureResult = new FailureResult("Do Not Disturb: No mode selected");
        }
        return failureResult;
    }
}

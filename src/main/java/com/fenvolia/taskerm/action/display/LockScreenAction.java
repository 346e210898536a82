/*
 * Turns the screen off or locks the device, depending on the lock argument. If the screen is
 * already off, execute reports success and does nothing. An explicit lock of false uses
 * ScreenOffController, dimming when dim is true, and waits for the screen to go off. Any other
 * lock value goes through GlobalActions and the accessibility service, which is refused below
 * Android 9. Each path waits with blockingGet, so execute holds its thread until the outcome is
 * known.
 */
package com.fenvolia.taskerm.action.display;

import android.os.Bundle;

import com.fenvolia.taskerm.accessibility.GlobalActions;
import com.fenvolia.taskerm.action.ActionBase;
import com.fenvolia.taskerm.display.ScreenOffController;
import com.fenvolia.taskerm.helper.setting.SettingExecuteHelper;
import com.fenvolia.taskerm.util.ScreenState;
import com.fenvolia.taskerm.util.ExecutionResult;
import com.fenvolia.taskerm.util.ResultFactory;
import com.fenvolia.taskerm.util.AndroidVersion;

import java.util.concurrent.TimeoutException;

import kotlin.Lazy;
import kotlin.LazyKt;

import net.ixletro.android.taskerm.Action;
import net.ixletro.android.taskerm.ExecuteService;

public final class LockScreenAction extends SettingExecuteHelper<ScreenLockInput> {
    public LockScreenAction(ExecuteService service, Action action, Bundle taskVars, ActionBase<ScreenLockInput, ?, ?> actionBase) {
        super(service, action, taskVars, actionBase);
        final TogglerProvider togglerProvider = new TogglerProvider(service);
        // LazyKt.lazy does not build the AccessibilityServiceState here; TogglerProvider creates
        // it the first time the lazy value is accessed.
        this.serviceToggler = LazyKt.lazy(togglerProvider);
    }

    private final Lazy serviceToggler;

    @Override
    protected ExecutionResult execute(ScreenLockInput input) {
        if (new ScreenState(this.getService()).isScreenOn()) {
            Boolean screenOff = input.getLock();
            // Only an explicit false takes this branch. Null and true both go to the lock branches
            // below, so for example lock=null on Android 9 or later locks through the global
            // action.
            if (screenOff != null && !screenOff.equals(Boolean.valueOf(true))) {
                try {
                    ScreenOffController display = new ScreenOffController(this.getService());
                    Boolean dim = input.getDim();
                    boolean dimScreen = dim != null ? dim.booleanValue() : false;
                    // Blocks until the screen is off. A timeout is reported as the user touching
                    // the display.
                    // blockingGet hands the error back: the wait's timeout comes wrapped, any other
                    // error is reported with its message.
                    Throwable error = display.turnScreenOff(dimScreen).blockingGet();
                    // The wait's timeout arrives as the cause of the returned error; rethrowing it
                    // sends it to the catch below, which turns it into the touching message.
                    if (error != null && error.getCause() instanceof TimeoutException) throw (TimeoutException) error.getCause();
                    if (error != null) return (ExecutionResult) ResultFactory.fromMessage(error.getMessage());
                    return (ExecutionResult) ResultFactory.success((Object) null);
                } catch (TimeoutException e) {
                    return (ExecutionResult) ResultFactory.fromMessage("Couldn\'t turn off screen because you kept touching the display");
                }
            } else if (AndroidVersion.versionChecks.isBeforePie()) {
                return (ExecutionResult) ResultFactory.fromMessage("Can\'t lock screen on Android versions lower than 9");
            } else {
                // blockingGet waits for the Boolean outcome; false becomes a failure message.
                Boolean resultPerformGlobalAction = GlobalActions.toggleAccessibilityService(this.getService(), 8).blockingGet();
                return resultPerformGlobalAction ? (ExecutionResult) ResultFactory.success((Object) null)
                    : (ExecutionResult) ResultFactory.fromMessage("Couldn\'t lock screen with accessibility service");
            }
        } else {
            // The screen is already off, so nothing is done, whatever lock and dim say.
            return (ExecutionResult) ResultFactory.success((Object) null);
        }
    }
}

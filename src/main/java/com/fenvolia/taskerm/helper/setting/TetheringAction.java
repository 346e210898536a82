/*
 * Turns Wi-Fi hotspot tethering on or off for one action. On Oreo or later it first tries a
 * reflective setWifiApEnabled call and succeeds if that returns true; otherwise, and always on
 * older versions, it delegates to TetherController with the action name and the debug callback.
 * Errors thrown there become failure results, with a dedicated message when the block comes from
 * the TETHER_PRIVILEGED permission.
 */
package com.fenvolia.taskerm.helper.setting;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.wifi.WifiManager;

import com.fenvolia.taskerm.tether.TetherController;
import com.fenvolia.taskerm.util.AndroidVersion;
import com.fenvolia.taskerm.util.BugReporter;
import com.fenvolia.taskerm.util.ExecutionResult;
import com.fenvolia.taskerm.util.FailureResult;
import com.fenvolia.taskerm.util.SuccessResult;
import com.fenvolia.taskerm.util.TaskerUtilKt;

import java.util.Iterator;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.text.StringsKt;

import net.ixletro.android.taskerm.Action;
import net.ixletro.android.taskerm.ExecuteService;
import net.ixletro.android.taskerm.R;
import net.ixletro.android.taskerm.ReflectUtil;

@SuppressLint({"PrivateApi"})
public final class TetheringAction {

    private final ExecuteService service;
    private final Action action;
    // Receives debug text from TetherController; it is passed through unchanged.
    private final Function1<String, Unit> debugger;

    public TetheringAction(ExecuteService service, Action action, Function1<? super String, Unit> debugger) {
        this.service = service;
        this.action = action;
        this.debugger = (Function1<String, Unit>) debugger;
    }

    public final ExecutionResult setTethering(WifiManager wifiManager, boolean enable) {
        ExecutionResult result;
        // Example: on an older version the first test is true, so the reflective call is skipped
        // entirely.
        if (!AndroidVersion.versionChecks.isOreoOrLater() || !ReflectUtil.WifiApReflect.setWifiApEnabled(wifiManager, enable)) {
            String actionName = this.action.getName();
            try {
                ExecuteService executeService = this.service;
                if (enable) {
                    // The controller's result is returned as is, bypassing the shared result
                    // variable.
                    return TetherController.enable((Context) executeService, actionName, this.debugger);
                }
                return TetherController.disable((Context) executeService, actionName, this.debugger);
            } catch (Throwable e) {
                // look for a SecurityException anywhere in the cause chain
                Iterator<Throwable> it = ((Iterable) BugReporter.causeChain(e)).iterator();
                Throwable candidate;
                while (true) {
                    if (!it.hasNext()) {
                        candidate = null;
                        break;
                    }
                    candidate = it.next();
                    if (candidate instanceof SecurityException) {
                        break;
                    }
                }
                Throwable findTetherPrivilegedError = candidate;
                // Only the first SecurityException in the chain is checked, and the match on
                // TETHER_PRIVILEGED is case-sensitive; no match, or no SecurityException at all,
                // gives the action name plus the full stack trace.
                if (findTetherPrivilegedError == null || !StringsKt.contains((CharSequence) findTetherPrivilegedError.toString(), (CharSequence) "TETHER_PRIVILEGED", false)) {
                    return new FailureResult(actionName + ": " + BugReporter.stackTraceToString(e));
                }
                // This message also appends the localized hint about making the app a system app.
                result = new FailureResult("Unfortunately your device is blocking you from using this function.\n\nThe only way to use it is if you have a rooted device and by making Tasker a system app: \n\n" + TaskerUtilKt.getFormattedString(R.string.hint_make_tasker_system_app, (Context) this.service, new Object[0]));
            }
        } else {
            result = new SuccessResult();
        }
        return result;
    }
}

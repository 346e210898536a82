package com.fenvolia.taskerm.tether;

import android.content.Context;

import com.fenvolia.taskerm.util.ExecutionResult;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Turns Wi-Fi tethering on or off with the first reflective tether command the device answers;
 * each command that fails is logged to the debugger under the action's name.
 */
public final class TetherController {
    public static ExecutionResult enable(Context context, String actionName, Function1<String, Unit> debugger) {
        return new TetherCommandList(logger(actionName, debugger), new StartTetheringConnectivityAction(context),
                new StartTetheringPackageAction(context), new StartTetheringReceiverAction(context)).runFirstAvailable();
    }

    public static ExecutionResult disable(Context context, String actionName, Function1<String, Unit> debugger) {
        return new TetherCommandList(logger(actionName, debugger), new StopTetheringConnectivityAction(context),
                new StopTetheringPackageAction(context), new StopTetheringIntAction(context)).runFirstAvailable();
    }

    private static Function1<String, Unit> logger(String actionName, Function1<String, Unit> debugger) {
        return message -> debugger.invoke(actionName + ": " + message);
    }
}

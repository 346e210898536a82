/*
 * Joins TetherState with the executable command contract. The nested DefaultImpls supplies static
 * default bodies: receiver creation and execution go to the shared helpers in
 * ExecutableTetherCommand.TetherCommandKt, and count comes from TetherState's defaults.
 */
package com.fenvolia.taskerm.tether;

import android.os.ResultReceiver;

import com.fenvolia.taskerm.util.ExecutionResult;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;

interface TetherStatusCommand extends TetherState, ExecutableTetherCommand {
    final class DefaultImpls {
        public static ResultReceiver createResultReceiver(TetherStatusCommand tetherStatusCommand, io.reactivex.subjects.SingleSubject<ExecutionResult> subject) {
            return ExecutableTetherCommand.TetherCommandKt.toResultReceiver((ExecutableTetherCommand) tetherStatusCommand, subject);
        }

        /**
         * The shared helper blocks for a result only when isStarting is true; otherwise it returns
         * success once the reflective call completes.
         */
        public static ExecutionResult execute(TetherStatusCommand tetherStatusCommand) throws IOException, IllegalAccessException, NoSuchFieldException, NoSuchMethodException, InvocationTargetException {
            return ExecutableTetherCommand.TetherCommandKt.executeCommand((ExecutableTetherCommand) tetherStatusCommand);
        }

        /**
         * The count is taken from TetherState.DefaultImpls.getCount rather than kept separately
         * here.
         */
        public static int count(TetherStatusCommand tetherStatusCommand) {
            return TetherState.DefaultImpls.getCount((TetherState) tetherStatusCommand);
        }
    }
}

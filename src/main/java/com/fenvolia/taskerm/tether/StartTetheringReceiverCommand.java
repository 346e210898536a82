/*
 * Holds the helpers for starting tethering with a start method that takes an int, a ResultReceiver
 * and a boolean, declared on the tethering class from TetherReflection. createArgs supplies the
 * count, a receiver bound to the caller's subject, and true, in that order. getTarget fetches the
 * object the method is invoked on.
 */
package com.fenvolia.taskerm.tether;

import android.os.ResultReceiver;

import com.fenvolia.taskerm.util.ExecutionResult;

import io.reactivex.subjects.SingleSubject;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

import java.lang.reflect.Method;

interface StartTetheringReceiverCommand extends StartTetheringCommand {

    public static final class DefaultImpls {
            @NotNull
            public static Object[] createArgs(StartTetheringReceiverCommand command, @NotNull SingleSubject<ExecutionResult> receiver) {
                Intrinsics.checkParameterIsNotNull(receiver, "receiver$0");
                // There are three slots for three parameters; the boxed int and boolean are
                // unboxed when passed through Method.invoke.
                return new Object[]{command.count(), command.createResultReceiver(receiver), true};
            }

            @NotNull
            public static Method getMethod(StartTetheringReceiverCommand command) throws NoSuchMethodException {
                Class c = TetherReflection.getTetheringClass();
                return c.getDeclaredMethod(command.getMethodName(), Integer.TYPE, ResultReceiver.class, Boolean.TYPE);
            }

            @NotNull
            public static Object getTarget(StartTetheringReceiverCommand command)
                    throws IllegalAccessException, NoSuchFieldException {
                // The target lookup is the same as in the package variant; the two differ only in
                // the parameter list that getMethod asks for.
                return TetherReflection.getTetheringProxy(command.getContext());
            }

            @NotNull
            public static String getMethodName(StartTetheringReceiverCommand
                    command) {
                return StartTetheringCommand.DefaultImpls.getMethodName((StartTetheringCommand)command);
            }

            public static boolean isStarting(StartTetheringReceiverCommand command) {
                return StartTetheringCommand.DefaultImpls.isStarting((StartTetheringCommand)command);
            }
        }
}

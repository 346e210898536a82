/*
 * Holds the helpers for starting tethering through a tethering class found by TetherReflection,
 * using a start method with four parameters: int, ResultReceiver, boolean and String. createArgs
 * fills those slots with the count, a receiver bound to the caller's subject, true, and the app's
 * package name. getTarget fetches the object the call runs on.
 */
package com.fenvolia.taskerm.tether;

import android.os.ResultReceiver;

import com.fenvolia.taskerm.util.ExecutionResult;

import io.reactivex.subjects.SingleSubject;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

import java.lang.reflect.Method;

interface StartTetheringPackageCommand extends StartTetheringCommand {

    public static final class DefaultImpls {
            @NotNull
            public static Object[] createArgs(StartTetheringPackageCommand command, @NotNull SingleSubject<ExecutionResult> receiver) {
                Intrinsics.checkParameterIsNotNull(receiver, "receiver$0");
                // The order must match getMethod; if the receiver and boolean slots were swapped,
                // Method.invoke would reject the arguments with IllegalArgumentException.
                return new Object[]{command.count(), command.createResultReceiver(receiver), true, command.getContext().getPackageName()};
            }

            @NotNull
            public static Method getMethod(StartTetheringPackageCommand command) throws NoSuchMethodException {
                Class c = TetherReflection.getTetheringClass();
                // Only a declared method with exactly these four parameter types matches;
                // otherwise NoSuchMethodException is thrown.
                return c.getDeclaredMethod(command.getMethodName(), Integer.TYPE, ResultReceiver.class, Boolean.TYPE, String.class);
            }

            @NotNull
            public static Object getTarget(StartTetheringPackageCommand command)
                    throws IllegalAccessException, NoSuchFieldException {
                return TetherReflection.getTetheringProxy(command.getContext());
            }

            @NotNull
            public static String getMethodName(StartTetheringPackageCommand
                    command) {
                return StartTetheringCommand.DefaultImpls.getMethodName((StartTetheringCommand)command);
            }

            public static boolean isStarting(StartTetheringPackageCommand command) {
                return StartTetheringCommand.DefaultImpls.isStarting((StartTetheringCommand)command);
            }
        }
}

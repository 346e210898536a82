/*
 * Holds the helpers for stopping tethering through the tethering class from TetherReflection,
 * using a stop method that takes an int and a String. createArgs supplies the count and the
 * context's package name for those two slots. getTarget fetches the object the method is invoked
 * on.
 */
package com.fenvolia.taskerm.tether;

import com.fenvolia.taskerm.util.ExecutionResult;

import io.reactivex.subjects.SingleSubject;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

import java.lang.reflect.Method;

interface StopTetheringPackageCommand extends StopTetheringCommand {

    public static final class DefaultImpls {
            @NotNull
            public static Object[] createArgs(StopTetheringPackageCommand command, @NotNull SingleSubject<ExecutionResult> receiver) {
                Intrinsics.checkParameterIsNotNull(receiver, "receiver$0");
                // The slot order matches getMethod: the int count comes first, then the package
                // name for the String parameter.
                return new Object[]{command.count(), command.getContext().getPackageName()};
            }

            @NotNull
            public static Method getMethod(StopTetheringPackageCommand command) throws NoSuchMethodException {
                Class c = TetherReflection.getTetheringClass();
                // Only a declared method taking exactly an int and a String matches; otherwise
                // NoSuchMethodException is thrown.
                return c.getDeclaredMethod(command.getMethodName(), Integer.TYPE, String.class);
            }

            @NotNull
            public static Object getTarget(StopTetheringPackageCommand command)
                    throws IllegalAccessException, NoSuchFieldException {
                return TetherReflection.getTetheringProxy(command.getContext());
            }

            @NotNull
            public static String getMethodName(StopTetheringPackageCommand
                    command) {
                return StopTetheringCommand.DefaultImpls.getMethodName((StopTetheringCommand)command);
            }

            public static boolean isStarting(StopTetheringPackageCommand command) {
                return StopTetheringCommand.DefaultImpls.isStarting((StopTetheringCommand)command);
            }
        }
}

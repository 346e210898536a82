/*
 * Holds the helpers for stopping tethering through the tethering class from TetherReflection,
 * using a stop method with one int parameter. createArgs fills that one slot with the count, and
 * getTarget fetches the object the method runs on from the command's context.
 */
package com.fenvolia.taskerm.tether;

import com.fenvolia.taskerm.util.ExecutionResult;

import io.reactivex.subjects.SingleSubject;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

import java.lang.reflect.Method;

interface StopTetheringIntCommand extends StopTetheringCommand {

    public static final class DefaultImpls {
        @NotNull
            public static Object[] createArgs(StopTetheringIntCommand command, @NotNull SingleSubject<ExecutionResult> receiver) {
                Intrinsics.checkParameterIsNotNull(receiver, "receiver$0");
                // A single slot matches the lone int parameter that getMethod looks up.
                return new Object[]{command.count()};
            }

            @NotNull
            public static Method getMethod(StopTetheringIntCommand command) throws NoSuchMethodException {
                Class c = TetherReflection.getTetheringClass();
                // Exactly one int parameter is required; other overloads with the same name are
                // not matched.
                return c.getDeclaredMethod(command.getMethodName(), Integer.TYPE);
            }

            @NotNull
            public static Object getTarget(StopTetheringIntCommand command)
                    throws IllegalAccessException, NoSuchFieldException {
                return TetherReflection.getTetheringProxy(command.getContext());
            }

            @NotNull
            public static String getMethodName(StopTetheringIntCommand
                    command) {
                return StopTetheringCommand.DefaultImpls.getMethodName((StopTetheringCommand)command);
            }

            public static boolean isStarting(StopTetheringIntCommand command) {
                return StopTetheringCommand.DefaultImpls.isStarting((StopTetheringCommand)command);
            }
        }
}

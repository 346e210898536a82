/*
 * Holds the helpers for stopping tethering on the ConnectivityManager. getMethod looks up the stop
 * method that takes a single int, and createArgs supplies just the count for it.
 * getConnectivityManager fetches the manager through TetherReflection from the command's context.
 */
package com.fenvolia.taskerm.tether;

import android.net.ConnectivityManager;

import com.fenvolia.taskerm.util.ExecutionResult;

import io.reactivex.subjects.SingleSubject;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

import java.lang.reflect.Method;

interface StopTetheringConnectivityCommand extends StopTetheringCommand {

    public static final class DefaultImpls {
            @NotNull
            public static Object[] createArgs(StopTetheringConnectivityCommand command, @NotNull SingleSubject<ExecutionResult> receiver) {
                Intrinsics.checkParameterIsNotNull(receiver, "receiver$0");
                // A single slot matches the single int parameter, and the boxed count is unboxed
                // in Method.invoke.
                return new Object[]{command.count()};
            }

            @NotNull
            public static Method getMethod(StopTetheringConnectivityCommand command) throws NoSuchMethodException {
                // Throws NoSuchMethodException if ConnectivityManager declares no method with the
                // stop name that takes exactly one int.
                return ConnectivityManager.class.getDeclaredMethod(command.getMethodName(), Integer.TYPE);
            }

            @NotNull
            public static ConnectivityManager getConnectivityManager(StopTetheringConnectivityCommand command) {
                return TetherReflection.getConnectivityManager(command.getContext());
            }

            @NotNull
            public static String getMethodName(StopTetheringConnectivityCommand
                    command) {
                return StopTetheringCommand.DefaultImpls.getMethodName((StopTetheringCommand)command);
            }

            public static boolean isStarting(StopTetheringConnectivityCommand command) {
                // Stop commands return false here, so isStarting reports that this command stops
                // tethering.
                return StopTetheringCommand.DefaultImpls.isStarting((StopTetheringCommand)command);
            }
        }
}

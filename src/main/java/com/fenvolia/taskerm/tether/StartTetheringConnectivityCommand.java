/*
 * Holds the helpers for starting tethering on the ConnectivityManager. getMethod looks up a start
 * method that takes an int, a boolean and the callback class from TetherReflection, and createArgs
 * fills exactly those three slots. The last slot is a proxy whose callback forwards each reported
 * int code into a ResultReceiver tied to the caller's subject. The name and direction come from
 * the start-tethering helpers.
 */
package com.fenvolia.taskerm.tether;

import android.net.ConnectivityManager;
import android.os.ResultReceiver;

import com.fenvolia.taskerm.util.ExecutionResult;

import io.reactivex.subjects.SingleSubject;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import org.jetbrains.annotations.NotNull;

import java.io.IOException;
import java.lang.reflect.Method;

interface StartTetheringConnectivityCommand extends StartTetheringCommand {

    public static final class DefaultImpls {
            @NotNull
            public static Object[] createArgs(StartTetheringConnectivityCommand command, @NotNull SingleSubject<ExecutionResult> receiver) throws IOException {
                Intrinsics.checkParameterIsNotNull(receiver, "receiver$0");
                // The slot order mirrors getMethod: the int from count() and the boolean true are
                // boxed here, and Method.invoke unboxes them for the int and boolean parameters.
                return new Object[]{command.count(), true, createResultCallback(command,receiver)};
            }

            @NotNull
            public static Method getMethod(StartTetheringConnectivityCommand command) throws NoSuchMethodException {
                // Throws NoSuchMethodException when ConnectivityManager declares no method with
                // this name and this exact parameter list.
                return ConnectivityManager.class.getDeclaredMethod(command.getMethodName(), Integer.TYPE, Boolean.TYPE, TetherReflection.getStartTetheringCallbackClass());
            }

            @NotNull
            public static ConnectivityManager getConnectivityManager(StartTetheringConnectivityCommand command) {
                return TetherReflection.getConnectivityManager(command.getContext());
            }

            // Wraps the tethering callback so each result code is forwarded to a result receiver
            private static Object createResultCallback(final StartTetheringConnectivityCommand command, final SingleSubject<ExecutionResult> receiver) throws IOException {
                class ResultCallback extends Lambda implements Function1 {
                    public final void sendResultCode(int resultCode) {
                        // A new ResultReceiver is built for each code, and each one is bound to
                        // the same subject.
                        ResultReceiver callbackReceiver = command.createResultReceiver(receiver);
                        callbackReceiver.send(resultCode, null);
                    }

                    @Override
                    public Object invoke(Object value) {
                        // Any boxed Number is accepted and narrowed with intValue, so a Long 3
                        // sends code 3; a value that is not a number throws ClassCastException.
                        this.sendResultCode(((Number)value).intValue());
                        return Unit.INSTANCE;
                    }

                    ResultCallback() {
                        super(1);
                    }
                }
                return TetherReflection.createCallbackProxy(command.getContext(), new ResultCallback());
            }

            @NotNull
            public static String getMethodName(StartTetheringConnectivityCommand
                    command) {
                return StartTetheringCommand.DefaultImpls.getMethodName((StartTetheringCommand)command);
            }

            public static boolean isStarting(StartTetheringConnectivityCommand command) {
                return StartTetheringCommand.DefaultImpls.isStarting((StartTetheringCommand)command);
            }
        }
}

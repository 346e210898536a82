/*
 * Lets a command say whether it starts or stops tethering and build a ResultReceiver tied to an Rx
 * subject; the default helper hands the building to TetherReflection.
 */
package com.fenvolia.taskerm.tether;

import android.os.ResultReceiver;

import com.fenvolia.taskerm.util.ExecutionResult;

import io.reactivex.subjects.SingleSubject;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

interface TetherReceiverProvider {
    boolean isStarting();

    @NotNull
    public ResultReceiver createResultReceiver(@NotNull SingleSubject<ExecutionResult> receiver);

    public static final class DefaultImpls {
            @NotNull
            public static ResultReceiver createResultReceiver(TetherReceiverProvider provider, @NotNull SingleSubject<ExecutionResult> receiver) {
                // Fails fast on a null subject before TetherReflection is asked for a receiver.
                Intrinsics.checkParameterIsNotNull(receiver, "receiver$0");
                return TetherReflection.createResultReceiver(receiver);
            }
        }
}

/*
 * Starts tethering by calling a three-parameter start method through reflection on a tethering
 * object from TetherReflection, handing it a ResultReceiver for the outcome. Execute, count and
 * receiver creation come from TetherStatusCommand's helpers. The lookup, target, argument array,
 * name and direction come from StartTetheringReceiverCommand's helpers. Unlike the package
 * variant, it passes no package name.
 */
package com.fenvolia.taskerm.tether;

import android.content.Context;
import android.os.ResultReceiver;

import com.fenvolia.taskerm.util.ExecutionResult;

import io.reactivex.subjects.SingleSubject;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

final class StartTetheringReceiverAction implements StartTetheringReceiverCommand, TetherStatusCommand {
    @NotNull
    private final Context context;

    @NotNull
    @Override
    public Context getContext() {
        return this.context;
    }

    @NotNull
    @Override
    public ResultReceiver createResultReceiver(@NotNull SingleSubject<ExecutionResult> receiver) {
        Intrinsics.checkParameterIsNotNull(receiver, "receiver$0");
        // createArgs calls back into this method, so the receiver built here fills the second
        // argument slot.
        return TetherStatusCommand.DefaultImpls.createResultReceiver(this, receiver);
    }

    @NotNull
    @Override
    public ExecutionResult execute()
            throws IOException, IllegalAccessException, NoSuchFieldException, NoSuchMethodException, InvocationTargetException {
        return TetherStatusCommand.DefaultImpls.execute(this);
    }

    @NotNull
    @Override
    public Object[] createArgs(@NotNull SingleSubject<ExecutionResult> receiver) {
        Intrinsics.checkParameterIsNotNull(receiver, "receiver$0");
        return StartTetheringReceiverCommand.DefaultImpls.createArgs(this, receiver);
    }

    @Override
    public int count() {
        return TetherStatusCommand.DefaultImpls.count(this);
    }

    @Override
    public boolean isStarting() {
        // Resolves to true through the start-tethering helpers.
        return StartTetheringReceiverCommand.DefaultImpls.isStarting(this);
    }

    @NotNull
    @Override
    public Method getMethod() throws NoSuchMethodException {
        return StartTetheringReceiverCommand.DefaultImpls.getMethod(this);
    }

    @NotNull
    @Override
    public Object getTarget()
            throws IllegalAccessException, NoSuchFieldException {
        // Reading the tethering target through reflection can throw NoSuchFieldException or
        // IllegalAccessException, and these pass on to the caller.
        return StartTetheringReceiverCommand.DefaultImpls.getTarget(this);
    }

    @NotNull
    @Override
    public String getMethodName() {
        return StartTetheringReceiverCommand.DefaultImpls.getMethodName(this);
    }

    /**
     * The context is required, and it is handed on to TetherReflection to reach the tethering
     * target.
     */
    public StartTetheringReceiverAction(@NotNull Context context) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        this.context = context;
    }
}

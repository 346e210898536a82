/*
 * Starts tethering by calling a start method through reflection on a tethering object obtained
 * from TetherReflection, passing the caller's package name. Execute, count and result receivers
 * come from TetherStatusCommand's helpers. The method lookup, target, argument array, name and
 * direction come from StartTetheringPackageCommand's helpers. The looked-up parameter types and
 * the argument array must keep the same order.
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

final class StartTetheringPackageAction implements StartTetheringPackageCommand, TetherStatusCommand {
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
        // createArgs calls back into this method, so the receiver built here is the one placed in
        // the second argument slot.
        return (TetherStatusCommand.DefaultImpls.createResultReceiver(this, receiver));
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
        return StartTetheringPackageCommand.DefaultImpls.createArgs(this, receiver);
    }

    @Override
    public int count() {
        return TetherStatusCommand.DefaultImpls.count(this);
    }

    @Override
    public boolean isStarting() {
        return StartTetheringPackageCommand.DefaultImpls.isStarting(this);
    }

    @NotNull
    @Override
    public Method getMethod() throws NoSuchMethodException {
        return StartTetheringPackageCommand.DefaultImpls.getMethod(this);
    }

    @NotNull
    @Override
    public Object getTarget()
            throws IllegalAccessException, NoSuchFieldException {
        // The target is read through TetherReflection, and NoSuchFieldException or
        // IllegalAccessException raised while reading it reach the caller.
        return StartTetheringPackageCommand.DefaultImpls.getTarget(this);
    }

    @NotNull
    @Override
    public String getMethodName() {
        return StartTetheringPackageCommand.DefaultImpls.getMethodName(this);
    }

    /**
     * A null context is rejected at construction; the context later supplies the package name and
     * the tethering target.
     */
    public StartTetheringPackageAction(@NotNull Context context) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        this.context = context;
    }
}

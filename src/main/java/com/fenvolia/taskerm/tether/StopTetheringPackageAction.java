/*
 * Stops tethering by calling, through reflection, a stop method that takes an int and the caller's
 * package name on a tethering object from TetherReflection. Execute, count and result receivers
 * come from TetherStatusCommand's helpers. The lookup, target, argument array, name and direction
 * come from StopTetheringPackageCommand's helpers. The argument array must keep the
 * int-then-String order of the looked-up method.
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

final class StopTetheringPackageAction implements StopTetheringPackageCommand, TetherStatusCommand {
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
        // Returns the count and this app's package name, in that order.
        return StopTetheringPackageCommand.DefaultImpls.createArgs(this, receiver);
    }

    @Override
    public int count() {
        return TetherStatusCommand.DefaultImpls.count(this);
    }

    @Override
    public boolean isStarting() {
        // Resolves to false through the stop helpers.
        return StopTetheringPackageCommand.DefaultImpls.isStarting(this);
    }

    @NotNull
    @Override
    public Method getMethod() throws NoSuchMethodException {
        return StopTetheringPackageCommand.DefaultImpls.getMethod(this);
    }

    @NotNull
    @Override
    public Object getTarget()
            throws IllegalAccessException, NoSuchFieldException {
        // Reflection failures while reading the tethering target reach the caller as
        // NoSuchFieldException or IllegalAccessException.
        return StopTetheringPackageCommand.DefaultImpls.getTarget(this);
    }

    @NotNull
    @Override
    public String getMethodName() {
        return StopTetheringPackageCommand.DefaultImpls.getMethodName(this);
    }

    /**
     * A null context is rejected; its package name becomes the second call argument.
     */
    public StopTetheringPackageAction(@NotNull Context context) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        this.context = context;
    }
}

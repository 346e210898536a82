/*
 * Stops tethering by calling, through reflection, a stop method that takes one int on a tethering
 * object from TetherReflection. Execute, count and result receivers come from
 * TetherStatusCommand's helpers. The lookup, target, argument array, name and direction come from
 * StopTetheringIntCommand's helpers. It differs from the connectivity variant in where the method
 * and the target are found.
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

final class StopTetheringIntAction implements StopTetheringIntCommand, TetherStatusCommand {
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
        // Returns a one-element array holding the count, which matches the method that takes only
        // an int.
        return StopTetheringIntCommand.DefaultImpls.createArgs(this, receiver);
    }

    @Override
    public int count() {
        return TetherStatusCommand.DefaultImpls.count(this);
    }

    @Override
    public boolean isStarting() {
        // Resolves to false through the stop helpers.
        return StopTetheringIntCommand.DefaultImpls.isStarting(this);
    }

    @NotNull
    @Override
    public Method getMethod() throws NoSuchMethodException {
        return StopTetheringIntCommand.DefaultImpls.getMethod(this);
    }

    @NotNull
    @Override
    public Object getTarget()
            throws IllegalAccessException, NoSuchFieldException {
        // The tethering target is reached through reflection, so a failed field lookup or access
        // shows up here as a checked exception.
        return StopTetheringIntCommand.DefaultImpls.getTarget(this);
    }

    @NotNull
    @Override
    public String getMethodName() {
        return StopTetheringIntCommand.DefaultImpls.getMethodName(this);
    }

    /**
     * A null context is rejected; TetherReflection uses the context to reach the tethering target.
     */
    public StopTetheringIntAction(@NotNull Context context) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        this.context = context;
    }
}

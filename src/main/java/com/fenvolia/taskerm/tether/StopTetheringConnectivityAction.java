/*
 * Stops tethering by calling, through reflection, a stop method on the ConnectivityManager that
 * takes one int. Execute, count and result receivers come from TetherStatusCommand's helpers. The
 * lookup, argument array, name, direction and the manager itself come from
 * StopTetheringConnectivityCommand's helpers. Only the count is passed, so the stop call's
 * arguments carry no callback or receiver.
 */
package com.fenvolia.taskerm.tether;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.ResultReceiver;

import com.fenvolia.taskerm.util.ExecutionResult;

import io.reactivex.subjects.SingleSubject;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

final class StopTetheringConnectivityAction implements StopTetheringConnectivityCommand, TetherStatusCommand {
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
        return StopTetheringConnectivityCommand.DefaultImpls.createArgs(this, receiver);
    }

    @Override
    public int count() {
        return TetherStatusCommand.DefaultImpls.count(this);
    }

    @Override
    public boolean isStarting() {
        // Resolves to false through StoppingProvider's isStopping.
        return StopTetheringConnectivityCommand.DefaultImpls.isStarting(this);
    }

    @NotNull
    @Override
    public Method getMethod() throws NoSuchMethodException {
        return StopTetheringConnectivityCommand.DefaultImpls.getMethod(this);
    }

    @NotNull
    @Override
    public Object getTarget()  {
        // The ConnectivityManager is the object the stop method is called on; this override adds
        // no checked exceptions.
        return getConnectivityManager();
    }

    @NotNull
    @Override
    public String getMethodName() {
        return StopTetheringConnectivityCommand.DefaultImpls.getMethodName(this);
    }

    @NotNull
    public ConnectivityManager getConnectivityManager() {
        return StopTetheringConnectivityCommand.DefaultImpls.getConnectivityManager(this);
    }

    /**
     * A null context is rejected; the context is used later to look up the ConnectivityManager.
     */
    public StopTetheringConnectivityAction(@NotNull Context context) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        this.context = context;
    }
}

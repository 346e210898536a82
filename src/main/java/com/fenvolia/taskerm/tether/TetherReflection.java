package com.fenvolia.taskerm.tether;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.IConnectivityManager;
import android.os.Bundle;
import android.os.ResultReceiver;

import com.fenvolia.taskerm.util.ExecutionResult;
import com.fenvolia.taskerm.util.FailureResult;
import com.fenvolia.taskerm.util.SuccessResult;

import java.io.IOException;
import java.lang.reflect.Field;

import io.reactivex.subjects.SingleSubject;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * The hidden tethering entry points the tether commands call by reflection.
 */
final class TetherReflection {
    static ConnectivityManager getConnectivityManager(Context context) {
        return (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    static Class<?> getStartTetheringCallbackClass() {
        return ConnectivityManager.OnStartTetheringCallback.class;
    }

    /**
     * A subclass of the start callback: started reports 0, failed reports -1.
     */
    static Object createCallbackProxy(Context context, Function1<Number, Unit> callback) throws IOException {
        return new ConnectivityManager.OnStartTetheringCallback() {
            @Override
            public void onTetheringStarted() {
                callback.invoke(0);
            }

            @Override
            public void onTetheringFailed() {
                callback.invoke(-1);
            }
        };
    }

    /**
     * The binder interface behind ConnectivityManager, which held startTethering/stopTethering
     * before the tethering module.
     */
    static Class<?> getTetheringClass() {
        return IConnectivityManager.class;
    }

    static Object getTetheringProxy(Context context) throws NoSuchFieldException, IllegalAccessException {
        Field service = ConnectivityManager.class.getDeclaredField("mService");
        service.setAccessible(true);
        return service.get(getConnectivityManager(context));
    }

    /**
     * Result code 0 is success; any other code fails with that code.
     */
    static ResultReceiver createResultReceiver(SingleSubject<ExecutionResult> subject) {
        return new ResultReceiver(null) {
            @Override
            protected void onReceiveResult(int resultCode, Bundle resultData) {
                subject.onSuccess(resultCode == 0 ? new SuccessResult() : new FailureResult("Tethering failed with code " + resultCode));
            }
        };
    }
}

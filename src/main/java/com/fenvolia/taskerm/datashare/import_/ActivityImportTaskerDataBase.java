/*
 * Base activity that runs one import as soon as it is created and closes itself when that import
 * ends. onCreate subscribes to the subclass's importData Single with finish attached through
 * doFinally, which runs after success, error or disposal. onDestroy disposes the subscription, so
 * an import still running is cut off once the activity goes away.
 */
package com.fenvolia.taskerm.datashare.import_;

import io.reactivex.Single;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import kotlin.jvm.internal.Intrinsics;

import com.fenvolia.taskerm.rx.RxUtils;
import com.fenvolia.taskerm.util.ExecutionResult;

public abstract class ActivityImportTaskerDataBase extends Activity {
    private Disposable disposable;

    public abstract Single<ExecutionResult> importData();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Single<ExecutionResult> single = importData().doFinally(new Action() {
            @Override
            public final void run() {
                ActivityImportTaskerDataBase.this.finish();
            }
        });
        Intrinsics.checkNotNullExpressionValue(single, "import()\n                .doFinally { finish() }");
        this.disposable = RxUtils.subscribeLogged(single, (Context) this, ImportResultHandler.INSTANCE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Disposable currentDisposable = this.disposable;
        // Stays null if onCreate threw before subscribing.
        if (currentDisposable != null) {
            currentDisposable.dispose();
        }
    }
}

package com.fenvolia.taskerm.datashare.import_;

import a.a.b.b_2;
import a.a.d.a_2;
import a.a.l;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import b.e.b.k;

import com.fenvolia.taskerm.rx.RxUtils;
import com.fenvolia.taskerm.util.ExecutionResult;

/**
 * Starts one import in onCreate and calls finish from the callback that is attached to that
 * import.
 */
public abstract class ActivityImportTaskerDataBase extends Activity {
    private b_2 disposable;

    public abstract l<ExecutionResult> importData();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        l<ExecutionResult> single = importData().a(new a_2() {
            @Override
            public final void run() {
                ActivityImportTaskerDataBase.this.finish();
            }
        });
        k.a(single, "import()\n                .doFinally { finish() }");
        this.disposable = RxUtils.subscribeLogged(single, (Context) this, ActivityImportTaskerDataBase$ResultHandler.INSTANCE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The handle from onCreate is null-checked because onCreate may have thrown before storing
        // it.
        b_2 currentDisposable = this.disposable;
        if (currentDisposable != null) {
            currentDisposable.a();
        }
    }
}

/*
 * A single shared Kotlin Function1 instance that ActivityImportTaskerDataBase hands to
 * RxUtils.subscribeLogged for each import.
 */
package com.fenvolia.taskerm.datashare.import_;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

import com.fenvolia.taskerm.util.ExecutionResult;

final class ImportResultHandler extends Lambda implements Function1 {
    public static final ImportResultHandler INSTANCE = new ImportResultHandler();

    ImportResultHandler() {
        super(1);
    }

    // The result is ignored; the activity finishes on its own.
    public final void handleResult(ExecutionResult executionResult) {
    }

    @Override
    public Object invoke(Object p) {
        // An argument that is not an ExecutionResult fails the cast with ClassCastException; null
        // passes the cast.
        handleResult((ExecutionResult) p);
        return Unit.INSTANCE;
    }
}

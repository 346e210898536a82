package com.fenvolia.taskerm.datashare.import_;

import b.e.a.b_2;
import b.e.b.l;
import b.o;

import com.fenvolia.taskerm.util.ExecutionResult;

/**
 * A single stateless instance serves as the result handler for every import activity.
 */
final class ActivityImportTaskerDataBase$ResultHandler extends l implements b_2 {
    public static final ActivityImportTaskerDataBase$ResultHandler INSTANCE = new ActivityImportTaskerDataBase$ResultHandler();

    ActivityImportTaskerDataBase$ResultHandler() {
        super(1);
    }

    // The result is ignored; the activity finishes on its own.
    public final void handleResult(ExecutionResult executionResult) {
    }

    @Override
    public Object invoke(Object p) {
        handleResult((ExecutionResult) p);
        return o.a;
    }
}

/*
 * Import screen for share links; the base class starts this Single in onCreate and finishes the
 * activity when it completes or fails.
 */
package com.fenvolia.taskerm.datashare.import_;

import io.reactivex.Single;

import com.fenvolia.taskerm.datashare.export.DataShareExport;
import com.fenvolia.taskerm.util.ExecutionResult;

/**
 * Imports through DataShareExport.importFromLink, passing this activity.
 */
public final class ActivityImportTaskerDataFromUri extends ActivityImportTaskerDataBase {
    @Override
    public Single<ExecutionResult> importData() {
        return DataShareExport.INSTANCE.importFromLink(this);
    }
}

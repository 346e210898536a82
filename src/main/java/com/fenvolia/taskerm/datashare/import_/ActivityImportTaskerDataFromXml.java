/*
 * Import screen that differs from the link-based one only in which DataShareExport method supplies
 * the Single; the base class subscribes and closes the activity once it ends.
 */
package com.fenvolia.taskerm.datashare.import_;

import io.reactivex.Single;

import com.fenvolia.taskerm.datashare.export.DataShareExport;
import com.fenvolia.taskerm.util.ExecutionResult;

/**
 * Imports through DataShareExport.importFromIntent, passing this activity.
 */
public final class ActivityImportTaskerDataFromXml extends ActivityImportTaskerDataBase {
    @Override
    public Single<ExecutionResult> importData() {
        return DataShareExport.INSTANCE.importFromIntent(this);
    }
}

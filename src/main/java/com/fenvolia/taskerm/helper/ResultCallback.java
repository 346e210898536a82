/*
 * A single-method callback that receives a PermissionChecker together with a FailureResult.
 */
package com.fenvolia.taskerm.helper;

import com.fenvolia.taskerm.util.FailureResult;
import com.fenvolia.taskerm.util.PermissionChecker;

public interface ResultCallback {
    void onResult(PermissionChecker appReliabilityActivity, FailureResult requestable);
}

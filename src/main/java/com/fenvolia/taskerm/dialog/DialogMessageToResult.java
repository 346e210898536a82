package com.fenvolia.taskerm.dialog;

import com.fenvolia.taskerm.util.StringErrorInfo;
import com.fenvolia.taskerm.util.Result;
import com.fenvolia.taskerm.util.ErrorInfo;
import com.fenvolia.taskerm.util.ExecutionResult;
import com.fenvolia.taskerm.util.FailureResult;

import io.reactivex.functions.Function;

/**
 * Payload results pass through unchanged. A FailureResult keeps its message. Any other result,
 * including a plain success, becomes a failed payload with "Unknown error".
 */
final class DialogMessageToResult implements Function<ExecutionResult, Result<String, StringErrorInfo>> {
    public static final DialogMessageToResult INSTANCE = new DialogMessageToResult();

    DialogMessageToResult() {
    }

    @Override
    public final Result<String, StringErrorInfo> apply(ExecutionResult result) {
        if (result instanceof Result) {
            return (Result) result;
        }
        if (result instanceof FailureResult) {
            return new Result<>(false, (String) null, new StringErrorInfo(((FailureResult) result).getMessage()));
        }
        return new Result<>(false, (String) null, new StringErrorInfo("Unknown error"));
    }
}

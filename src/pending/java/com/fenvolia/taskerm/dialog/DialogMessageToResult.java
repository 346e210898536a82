package com.fenvolia.taskerm.dialog;

import com.fenvolia.taskerm.util.MessageError;
import com.fenvolia.taskerm.util.PayloadResult;
import com.fenvolia.taskerm.util.ResultError;
import com.fenvolia.taskerm.util.SimpleResult;
import com.fenvolia.taskerm.util.SimpleResultError;

import io.reactivex.functions.Function;

/**
 * Payload results pass through unchanged. A SimpleResultError keeps its message. Any other result,
 * including a plain success, becomes a failed payload with "Unknown error".
 */
final class DialogMessageToResult implements Function<SimpleResult, PayloadResult<String, MessageError>> {
    public static final DialogMessageToResult INSTANCE = new DialogMessageToResult();

    DialogMessageToResult() {
    }

    @Override
    public final PayloadResult<String, MessageError> apply(SimpleResult result) {
        if (result instanceof PayloadResult) {
            return (PayloadResult) result;
        }
        if (result instanceof SimpleResultError) {
            return new PayloadResult<>(false, (String) null, (ResultError) new MessageError(((SimpleResultError) result).getMessage()));
        }
        return new PayloadResult<>(false, (String) null, (ResultError) new MessageError("Unknown error"));
    }
}

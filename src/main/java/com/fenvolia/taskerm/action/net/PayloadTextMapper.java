/*
 * Turns the app selector's result into the payload text, or an empty string when the result holds
 * no payload; NfcEdit maps its app dialog through INSTANCE.
 */
package com.fenvolia.taskerm.action.net;

import com.fenvolia.taskerm.util.Result;
import com.fenvolia.taskerm.util.StringErrorInfo;

import io.reactivex.functions.Function;

final class PayloadTextMapper implements Function<Result<String, StringErrorInfo>, String> {
    public static final PayloadTextMapper INSTANCE = new PayloadTextMapper();

    PayloadTextMapper() {
    }

    @Override
    public final String apply(Result<String, StringErrorInfo> result) {
        String payload = result.getPayload();
        // The empty string marks that nothing was chosen, and NfcEdit's consumer skips it.
        return payload != null ? payload : "";
    }
}

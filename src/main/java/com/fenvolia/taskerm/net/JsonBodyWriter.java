/*
 * Body writer that sends the request's body string as JSON. It sets the content-type header and
 * writes the string through NetUtil.writeString in both passes of AbstractRequestBodyWriter.
 */
package com.fenvolia.taskerm.net;

import com.fenvolia.taskerm.util.ErrorInfo;

import java.io.IOException;
import java.net.HttpURLConnection;

import kotlin.jvm.internal.Intrinsics;

public class JsonBodyWriter<TArgs extends BodyRequest<TResult, TResultError>, TResult, TResultError extends ErrorInfo> extends AbstractRequestBodyWriter<TArgs, TResult, TResultError> {
    public JsonBodyWriter(TArgs args) {
        super(args);
        Intrinsics.checkNotNullParameter(args, "args");
    }

    @Override // com.fenvolia.taskerm.net.AbstractRequestBodyWriter
    protected long writeContent(HttpURLConnection connection, boolean measureOnly) throws IOException {
        Intrinsics.checkNotNullParameter(connection, "receiver$0");
        connection.setRequestProperty(NetUtil.getContentTypeHeaderName(), "application/json");
        String bodyString2 = getArgs().getBodyString2();
        // A null body string writes nothing and counts as 0 bytes, so no fixed length is set.
        if (bodyString2 != null) {
            return NetUtil.writeString(openOutputStream(connection, measureOnly), bodyString2);
        }
        return 0L;
    }

    @Override // com.fenvolia.taskerm.net.AbstractRequestBodyWriter
    public Long getLength() {
        // Counts characters, not encoded bytes. Only its nullness matters, and it is non-null
        // here, so JSON bodies are always measured first.
        return Long.valueOf(getArgs().getBodyString2().length());
    }
}

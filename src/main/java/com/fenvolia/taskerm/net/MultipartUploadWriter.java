/*
 * Writes a multipart body in this order: boundary, a JSON part with the request's body string,
 * boundary, an octet-stream header followed by the ContentRequest's stream bytes, and a closing
 * boundary. Each piece returns its byte count and writeMultipart adds them up, so the measuring
 * pass yields the full fixed length. The content's validity is captured at construction and
 * reported as the request status.
 */
package com.fenvolia.taskerm.net;

import com.fenvolia.taskerm.util.ErrorInfo;
import com.fenvolia.taskerm.util.ExecutionResult;
import com.fenvolia.taskerm.util.LongCallbackStep;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;

import kotlin.jvm.internal.Intrinsics;

public final class MultipartUploadWriter<TResult, TResultError extends ErrorInfo> extends JsonBodyWriter<ContentRequest<TResult, TResultError>, TResult, TResultError> implements ContentWriter {
    private final ExecutionResult validity;

    public MultipartUploadWriter(ContentRequest<TResult, TResultError> contentRequest) {
        super(contentRequest);
        Intrinsics.checkNotNullParameter(contentRequest, "args");
        this.validity = contentRequest.getContent().isValid2();
    }

    private final long writeHeaders(OutputStream outputStream) throws IOException {
        // In the measuring pass the output is null, so copy returns the content's stream length (0
        // if unknown) without reading the stream. The stream therefore stays whole for the real
        // pass.
        return NetUtil.writeString(outputStream, "Content-Type: application/octet-stream\n\n") + write(outputStream, getArgs().getContent().getStream2(), getArgs().getContent().getStreamLength2(), getArgs().getCallback());
    }

    private final long writeMultipart(OutputStream outputStream, String bodyString, long written) throws IOException {
        return written + NetUtil.writeBoundary(outputStream) + NetUtil.writeJsonPart(outputStream, bodyString) + NetUtil.writeBoundary(outputStream) + writeHeaders(outputStream) + NetUtil.writeClosingBoundary(outputStream);
    }

    public long write(OutputStream outputStream, InputStream inputStream, Long length, LongCallbackStep callback) throws IOException {
        Intrinsics.checkNotNullParameter(inputStream, "stream");
        return ContentWriter.DefaultStreamWriter.copy(this, outputStream, inputStream, length, callback);
    }

    @Override // com.fenvolia.taskerm.net.HttpRequest
    protected ExecutionResult getStatus() {
        return this.validity;
    }

    @Override // com.fenvolia.taskerm.net.JsonBodyWriter, com.fenvolia.taskerm.net.AbstractRequestBodyWriter
    protected long writeContent(HttpURLConnection connection, boolean measureOnly) throws IOException {
        Intrinsics.checkNotNullParameter(connection, "receiver$0");
        OutputStream outputStream = null;
        try {
            String bodyString2 = getArgs().getBodyString2();
            NetUtil.setMultipartHeader(connection);
            outputStream = openOutputStream(connection, measureOnly);
            return writeMultipart(outputStream, bodyString2, 0L);
        } finally {
            if (outputStream != null) {
                outputStream.close();
            }
            if (!measureOnly) {
                getArgs().getContent().getStream2().close();
            }
        }
    }

    @Override // com.fenvolia.taskerm.net.JsonBodyWriter, com.fenvolia.taskerm.net.AbstractRequestBodyWriter
    public Long getLength() {
        Long streamLength2 = getArgs().getContent().getStreamLength2();
        if (streamLength2 != null) {
            // For example, a 1000-byte file and a 20-character body give 1020, which only switches
            // the measuring pass on. An unknown stream length returns null, so no fixed length is
            // set.
            return Long.valueOf(streamLength2.longValue() + getArgs().getBodyString2().length());
        }
        return null;
    }
}

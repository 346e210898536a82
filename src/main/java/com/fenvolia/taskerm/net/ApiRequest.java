/*
 * Holds the settings of one HTTP call: url, method, the result and error classes, an optional
 * default result, an optional body source, the StreamReader that turns the response into a
 * TResult, an optional LongCallbackStep for progress, and optional headers. Body writers such as
 * AbstractRequestBodyWriter read these through the getters while preparing the connection, and
 * subclasses add a body. The mask constructor lets callers leave out later arguments.
 */
package com.fenvolia.taskerm.net;

import com.fenvolia.taskerm.util.ErrorInfo;
import com.fenvolia.taskerm.util.LongCallbackStep;
import com.fenvolia.taskerm.util.StreamReader;
import com.fenvolia.taskerm.util.TypedStorageFactory;

import io.reactivex.Single;

import java.util.HashMap;

import kotlin.jvm.internal.Intrinsics;

public class ApiRequest<TResult, TResultError extends ErrorInfo> {
    private final String url;
    private final String method;
    private final Class<TResult> resultClass;
    private final Class<TResultError> errorClass;
    private final TResult defaultResult;
    private final Single<String> bodySource;
    private final StreamReader<TResult> resultConverter;
    /**
     * Optional. AbstractRequestBodyWriter gives it the measured body size and sets its timeout to
     * 0 before the real write.
     */
    private final LongCallbackStep callback;
    /**
     * Not final, unlike the other fields, and may be null. It is always null when bit 256 of the
     * mask is set.
     */
    private HashMap<String, String> headers;

    public ApiRequest(String url, String method, Class<TResult> resultClass, Class<TResultError> errorClass, TResult defaultResult, Single<String> bodySource, StreamReader<TResult> resultConverter, LongCallbackStep callback, HashMap<String, String> headers) {
        Intrinsics.checkNotNullParameter(url, "url");
        Intrinsics.checkNotNullParameter(method, "method");
        Intrinsics.checkNotNullParameter(resultClass, "resultClass");
        Intrinsics.checkNotNullParameter(errorClass, "errorClass");
        Intrinsics.checkNotNullParameter(resultConverter, "resultConverter");
        this.url = url;
        this.method = method;
        this.resultClass = resultClass;
        this.errorClass = errorClass;
        this.defaultResult = defaultResult;
        this.bodySource = bodySource;
        this.resultConverter = resultConverter;
        this.callback = callback;
        this.headers = headers;
    }

    // Default-arguments constructor: each set bit in mask replaces the matching parameter with its default.
    public ApiRequest(String url, String method, Class resultClass, Class errorClass, Object defaultResult, Single bodySource, StreamReader resultConverter, LongCallbackStep callback, HashMap headers, int mask, kotlin.jvm.internal.DefaultConstructorMarker marker) {
        // Bits 1 to 8 are never tested, so url, method and both classes always pass through. Bit
        // 64 builds a converter with TypedStorageFactory.createHandler from resultClass and the
        // already-masked default, so with mask 80 (16 + 64) the handler gets a null default.
        // BodyRequest passes 320 (64 + 256): the converter is built from resultClass and
        // defaultResult, and headers become null.
        this(url, method, resultClass, errorClass, (mask & 16) != 0 ? null : (TResult) defaultResult, (mask & 32) != 0 ? null : bodySource, (mask & 64) != 0 ? TypedStorageFactory.createHandler(resultClass, (mask & 16) != 0 ? null : defaultResult) : resultConverter, (mask & 128) != 0 ? null : callback, (mask & 256) != 0 ? null : headers);
    }

    public final String getUrl() {
        return this.url;
    }

    public final String getMethod() {
        return this.method;
    }

    public final Class<TResultError> getErrorClass() {
        return this.errorClass;
    }

    public final Single<String> getBodySource() {
        return this.bodySource;
    }

    public final StreamReader<TResult> getResultConverter() {
        return this.resultConverter;
    }

    public final LongCallbackStep getCallback() {
        return this.callback;
    }

    public final HashMap<String, String> getHeaders() {
        return this.headers;
    }
}

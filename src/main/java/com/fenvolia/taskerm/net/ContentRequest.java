/*
 * A BodyRequest that also carries a RequestContent to upload next to the body, as
 * MultipartUploadWriter does. When a ProgressTracker is given, the progress callback is created
 * from the content's stream length at construction time.
 */
package com.fenvolia.taskerm.net;

import com.fenvolia.taskerm.util.ErrorInfo;
import com.fenvolia.taskerm.util.ProgressTracker;

import io.reactivex.Single;

import kotlin.jvm.internal.Intrinsics;

public final class ContentRequest<TResult, TResultError extends ErrorInfo> extends BodyRequest<TResult, TResultError> {
    private final RequestContent content;

    public ContentRequest(RequestContent requestContent, Object body, String url, String method, Class<TResult> resultClass, Class<TResultError> errorClass, Single<String> bodySource, ProgressTracker tracker, TResult defaultResult) {
        // The content's length is requested only when tracker is non-null. For a UrlContent this
        // reaches NetUtil.getContentSize, and an unknown length reaches createRequest as null.
        super(body, url, method, resultClass, errorClass, bodySource, tracker != null ? tracker.createRequest(requestContent.getStreamLength2()) : null, defaultResult);
        Intrinsics.checkNotNullParameter(requestContent, "content");
        Intrinsics.checkNotNullParameter(body, "body");
        Intrinsics.checkNotNullParameter(url, "url");
        Intrinsics.checkNotNullParameter(method, "method");
        Intrinsics.checkNotNullParameter(resultClass, "resultClass");
        Intrinsics.checkNotNullParameter(errorClass, "errorClass");
        this.content = requestContent;
    }

    // Default-arguments constructor: bit 256 of mask drops the default result.
    public ContentRequest(RequestContent requestContent, Object body, String url, String method, Class resultClass, Class errorClass, Single bodySource, ProgressTracker tracker, Object defaultResult, int mask, kotlin.jvm.internal.DefaultConstructorMarker marker) {
        // No other bit is tested, so body, url, method, the classes, bodySource and tracker always
        // pass through unchanged.
        this(requestContent, body, url, method, resultClass, errorClass, bodySource, tracker, (mask & 256) != 0 ? null : (TResult) defaultResult);
    }

    public final RequestContent getContent() {
        return this.content;
    }
}

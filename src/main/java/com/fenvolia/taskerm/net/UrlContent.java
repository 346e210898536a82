/*
 * Upload source read from a remote URL. Each openStream call opens the stream with
 * NetUtil.openUrlStream, and the length comes from NetUtil.getContentSize and may be null.
 * Validity is judged on the URL text alone, without making a request. The checksum is overridden
 * so that no second download happens.
 */
package com.fenvolia.taskerm.net;

import android.content.Context;

import io.reactivex.Single;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KProperty;
import kotlin.text.StringsKt;

import com.fenvolia.taskerm.util.ExecutionResult;
import com.fenvolia.taskerm.util.FailureResult;
import com.fenvolia.taskerm.util.SuccessResult;

import java.io.InputStream;

public final class UrlContent extends RequestContent {
    private final Context context;
    private final String url;
    private final Lazy streamLength$delegate = LazyKt.lazy((Function0) new LengthProvider());
    private final Lazy isValid$delegate = LazyKt.lazy((Function0) new ValidityProvider());

    final class LengthProvider extends Lambda<Object> implements Function0<Object> {
        LengthProvider() {
            super(0);
        }

        public final Long provide() {
            // A null length leaves ContentRequest's progress callback without a size and makes
            // MultipartUploadWriter skip fixed-length streaming.
            return NetUtil.getContentSize(UrlContent.this.getUrl());
        }

        @Override // kotlin.jvm.functions.Function0
        public Object invoke() {
            return provide();
        }
    }

    final class ValidityProvider extends Lambda<Object> implements Function0<Object> {
        ValidityProvider() {
            super(0);
        }

        public final ExecutionResult provide() {
            // The empty check comes first, so an empty URL gets its own message instead of the
            // generic one.
            if (UrlContent.this.getUrl().length() == 0) {
                return new FailureResult("Can't upload from empty URL");
            }
            // Any non-empty url that fails the StringsKt.startsWith check against "http" fails with
            // the url text placed before " is not a valid URL".
            if (!StringsKt.startsWith(UrlContent.this.getUrl(), "http", false)) {
                return new FailureResult(UrlContent.this.getUrl() + " is not a valid URL");
            }
            return new SuccessResult();
        }

        @Override // kotlin.jvm.functions.Function0
        public Object invoke() {
            return provide();
        }
    }

    static final KProperty[] $$delegates = {(KProperty) Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(UrlContent.class), "streamLength", "getStreamLength()Ljava/lang/Long;")), (KProperty) Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(UrlContent.class), "isValid", "isValid()Lcom/fenvolia/taskerm/util/SimpleResult;"))};

    public UrlContent(Context context, String url) {
        super(null);
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(url, "url");
        this.context = context;
        this.url = url;
    }

    @Override // com.fenvolia.taskerm.net.RequestContent
    public InputStream openStream(boolean forUpload) {
        try {
            // forUpload is ignored. Checked exceptions from opening the stream are rethrown
            // unwrapped through sneakyThrow.
            return NetUtil.openUrlStream(this.url);
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    @Override // com.fenvolia.taskerm.net.RequestContent
    public Long getStreamLength2() {
        Lazy delegate = this.streamLength$delegate;
        return (Long) delegate.getValue();
    }

    @Override // com.fenvolia.taskerm.net.RequestContent
    public ExecutionResult isValid2() {
        Lazy delegate = this.isValid$delegate;
        return (ExecutionResult) delegate.getValue();
    }

    public final String getUrl() {
        return this.url;
    }

    @Override // com.fenvolia.taskerm.net.RequestContent
    public Single<String> getMd5Checksum2() {
        // Returns Single.just over an empty string instead of the base digest, so no stream is
        // opened to compute a checksum.
        return Single.just("");
    }

    // Rethrows checked exceptions without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
        throw (T) throwable;
    }
}

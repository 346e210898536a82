/*
 * Base class for upload sources. Subclasses open the data as a stream, report its length (null
 * when unknown) and judge whether it can be uploaded. The upload stream comes from
 * openStream(true) through a StreamProvider, while the MD5 checksum is read from a separate
 * openStream(false) stream wrapped with RxUtils.fromCallableInBackground. createValidity turns a
 * condition into a SuccessResult or a FailureResult carrying the given message.
 */
package com.fenvolia.taskerm.net;

import io.reactivex.Single;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KProperty;

import com.fenvolia.taskerm.rx.RxUtils;
import com.fenvolia.taskerm.util.ChecksumUtil;
import com.fenvolia.taskerm.util.ExecutionResult;
import com.fenvolia.taskerm.util.FailureResult;
import com.fenvolia.taskerm.util.SuccessResult;

import java.io.InputStream;

public abstract class RequestContent {
    private final Lazy stream$delegate = LazyKt.lazy((Function0) new StreamProvider());
    private final Lazy md5Checksum$delegate = LazyKt.lazy((Function0) new Md5Provider());

    final class Md5Provider extends Lambda<Object> implements Function0<Object> {
        Md5Provider() {
            super(0);
        }

        public final Single<String> provide() {
            return RxUtils.fromCallableInBackground((Function0) new Md5Reader()).cache();
        }

        @Override // kotlin.jvm.functions.Function0
        public Object invoke() {
            return provide();
        }
    }

    final class Md5Reader extends Lambda<Object> implements Function0<Object> {
        Md5Reader() {
            super(0);
        }

        public final String read() {
            String checksum = ChecksumUtil.getMd5(RequestContent.this.openStream(false));
            // A null digest becomes an empty string.
            return checksum != null ? checksum : "";
        }

        @Override // kotlin.jvm.functions.Function0
        public Object invoke() {
            return read();
        }
    }

    final class StreamProvider extends Lambda<Object> implements Function0<Object> {
        StreamProvider() {
            super(0);
        }

        public final InputStream provide() {
            return RequestContent.this.openStream(true);
        }

        @Override // kotlin.jvm.functions.Function0
        public Object invoke() {
            return provide();
        }
    }

    static final KProperty[] $$delegates = {(KProperty) Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(RequestContent.class), "stream", "getStream()Ljava/io/InputStream;")), (KProperty) Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(RequestContent.class), "md5Checksum", "getMd5Checksum()Lio/reactivex/Single;"))};

    private RequestContent() {
    }

    /**
     * Subclasses pass null here; the marker is ignored and the private constructor does the work.
     */
    public RequestContent(kotlin.jvm.internal.DefaultConstructorMarker marker) {
        this();
    }

    protected final ExecutionResult createValidity(boolean isValid, String errorMessageIfNot) {
        Intrinsics.checkNotNullParameter(errorMessageIfNot, "errorMessageIfNot");
        return isValid ? new SuccessResult() : new FailureResult(errorMessageIfNot);
    }

    public final InputStream getStream2() {
        Lazy delegate = this.stream$delegate;
        return (InputStream) delegate.getValue();
    }

    /**
     * forUpload is true for the stream that is sent and false for the stream read to compute the
     * checksum.
     */
    public abstract InputStream openStream(boolean forUpload);

    /**
     * May return null when the size is unknown; MultipartUploadWriter then skips fixed-length
     * streaming.
     */
    public abstract Long getStreamLength2();

    public abstract ExecutionResult isValid2();

    /**
     * Not final, so a subclass can replace the checksum source, as UrlContent does.
     */
    public Single<String> getMd5Checksum2() {
        Lazy delegate = this.md5Checksum$delegate;
        return (Single) delegate.getValue();
    }
}

/*
 * Base class for upload sources. Subclasses open the data as a stream, report its length (null
 * when unknown) and judge whether it can be uploaded. The upload stream comes from
 * openStream(true) through a StreamProvider, while the MD5 checksum is read from a separate
 * openStream(false) stream wrapped with RxUtils.fromCallableInBackground. createValidity turns a
 * condition into a SuccessResult or a FailureResult carrying the given message.
 */
package com.fenvolia.taskerm.net;

import b.e.b.v;
import b.e.b.x;

import com.fenvolia.taskerm.rx.RxUtils;
import com.fenvolia.taskerm.util.ChecksumUtil;
import com.fenvolia.taskerm.util.ExecutionResult;
import com.fenvolia.taskerm.util.FailureResult;
import com.fenvolia.taskerm.util.SuccessResult;

import java.io.InputStream;

public abstract class RequestContent {
    private final b.d_2 stream$delegate = b.e_2.a((b.e.a.a_2) new StreamProvider());
    private final b.d_2 md5Checksum$delegate = b.e_2.a((b.e.a.a_2) new Md5Provider());

    final class Md5Provider extends b.e.b.l implements b.e.a.a_2 {
        Md5Provider() {
            super(0);
        }

        public final a.a.l<String> provide() {
            return RxUtils.fromCallableInBackground((b.e.a.a_2) new Md5Reader()).a();
        }

        @Override // b.e.a.a_2
        public Object invoke() {
            return provide();
        }
    }

    final class Md5Reader extends b.e.b.l implements b.e.a.a_2 {
        Md5Reader() {
            super(0);
        }

        public final String read() {
            String checksum = ChecksumUtil.getMd5(RequestContent.this.openStream(false));
            // A null digest becomes an empty string.
            return checksum != null ? checksum : "";
        }

        @Override // b.e.a.a_2
        public Object invoke() {
            return read();
        }
    }

    final class StreamProvider extends b.e.b.l implements b.e.a.a_2 {
        StreamProvider() {
            super(0);
        }

        public final InputStream provide() {
            return RequestContent.this.openStream(true);
        }

        @Override // b.e.a.a_2
        public Object invoke() {
            return provide();
        }
    }

    static final b.h.g[] $$delegates = {(b.h.g) x.a(new v(x.a(RequestContent.class), "stream", "getStream()Ljava/io/InputStream;")), (b.h.g) x.a(new v(x.a(RequestContent.class), "md5Checksum", "getMd5Checksum()Lio/reactivex/Single;"))};

    private RequestContent() {
    }

    /**
     * Subclasses pass null here; the marker is ignored and the private constructor does the work.
     */
    public RequestContent(b.e.b.g marker) {
        this();
    }

    protected final ExecutionResult createValidity(boolean isValid, String errorMessageIfNot) {
        b.e.b.k.b(errorMessageIfNot, "errorMessageIfNot");
        return isValid ? new SuccessResult() : new FailureResult(errorMessageIfNot);
    }

    public final InputStream getStream2() {
        b.d_2 delegate = this.stream$delegate;
        b.h.g property = $$delegates[0];
        return (InputStream) delegate.b();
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
    public a.a.l<String> getMd5Checksum2() {
        b.d_2 delegate = this.md5Checksum$delegate;
        b.h.g property = $$delegates[1];
        return (a.a.l) delegate.b();
    }
}

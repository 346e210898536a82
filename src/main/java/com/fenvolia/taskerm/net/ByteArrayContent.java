/*
 * Upload source backed by an in-memory byte array. Every openStream call returns a new
 * ByteArrayInputStream over the same array, so the upload stream and the checksum stream each
 * start at the first byte. The length is the array length, and the content is valid only when that
 * length is above zero.
 */
package com.fenvolia.taskerm.net;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KProperty;

import com.fenvolia.taskerm.util.ExecutionResult;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

public class ByteArrayContent extends RequestContent {
    private final byte[] bytes;
    private final Lazy streamLength$delegate = LazyKt.lazy((Function0) new LengthProvider());
    private final Lazy isValid$delegate = LazyKt.lazy((Function0) new ValidityProvider());

    final class LengthProvider extends Lambda<Object> implements Function0<Object> {
        LengthProvider() {
            super(0);
        }

        public final long provide() {
            return ByteArrayContent.this.getBytes().length;
        }

        @Override // kotlin.jvm.functions.Function0
        public Object invoke() {
            return Long.valueOf(provide());
        }
    }

    final class ValidityProvider extends Lambda<Object> implements Function0<Object> {
        ValidityProvider() {
            super(0);
        }

        public final ExecutionResult provide() {
            // An empty array gives length 0 and a FailureResult; three bytes give length 3 and a
            // SuccessResult.
            return ByteArrayContent.this.createValidity(ByteArrayContent.this.getStreamLength2().longValue() > 0, "Can't upload empty content");
        }

        @Override // kotlin.jvm.functions.Function0
        public Object invoke() {
            return provide();
        }
    }

    static final KProperty[] $$delegates = {(KProperty) Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(ByteArrayContent.class), "streamLength", "getStreamLength()Ljava/lang/Long;")), (KProperty) Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(ByteArrayContent.class), "isValid", "isValid()Lcom/fenvolia/taskerm/util/SimpleResult;"))};

    public ByteArrayContent(byte[] bytes) {
        super(null);
        Intrinsics.checkNotNullParameter(bytes, "bytes");
        this.bytes = bytes;
    }

    @Override // com.fenvolia.taskerm.net.RequestContent
    public InputStream openStream(boolean forUpload) {
        return openByteStream(forUpload);
    }

    /**
     * forUpload does not change the stream, and the stored array is read in place.
     */
    public ByteArrayInputStream openByteStream(boolean forUpload) {
        return new ByteArrayInputStream(this.bytes);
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

    /**
     * Returns the stored array itself, so changes made through it show up in streams opened later.
     */
    public final byte[] getBytes() {
        return this.bytes;
    }
}

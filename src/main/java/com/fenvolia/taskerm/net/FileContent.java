/*
 * Upload source backed by a file on disk. Each openStream call opens a new FileInputStream, so the
 * upload stream and the checksum stream are independent. The length comes from File.length and
 * validity from File.exists. A missing file is reported as invalid with its own message, and
 * opening it anyway throws FileNotFoundException unchecked through sneakyThrow.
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

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

public class FileContent extends RequestContent {
    private final File file;
    private final Lazy streamLength$delegate = LazyKt.lazy((Function0) new LengthProvider());
    private final Lazy isValid$delegate = LazyKt.lazy((Function0) new ValidityProvider());

    final class LengthProvider extends Lambda<Object> implements Function0<Object> {
        LengthProvider() {
            super(0);
        }

        public final long provide() {
            // File.length returns 0 for a file that does not exist, so the length cannot tell a
            // missing file from an empty one; validity checks existence instead.
            return FileContent.this.getFile().length();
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
            // An existing but empty file counts as valid here, unlike an empty ByteArrayContent.
            return FileContent.this.createValidity(FileContent.this.getFile().exists(), "Can't upload file that doesn't exist");
        }

        @Override // kotlin.jvm.functions.Function0
        public Object invoke() {
            return provide();
        }
    }

    static final KProperty[] $$delegates = {(KProperty) Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(FileContent.class), "streamLength", "getStreamLength()Ljava/lang/Long;")), (KProperty) Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(FileContent.class), "isValid", "isValid()Lcom/fenvolia/taskerm/util/SimpleResult;"))};

    public FileContent(File file) {
        super(null);
        Intrinsics.checkNotNullParameter(file, "file");
        this.file = file;
    }

    @Override // com.fenvolia.taskerm.net.RequestContent
    public InputStream openStream(boolean forUpload) {
        return openFileStream(forUpload);
    }

    /**
     * forUpload is ignored. The caller owns the returned stream and must close it.
     */
    public FileInputStream openFileStream(boolean forUpload) {
        try {
            File file = this.file;
            return new FileInputStream(file);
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

    public final File getFile() {
        return this.file;
    }

    // Rethrows checked exceptions without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
        // Java infers T as RuntimeException at the call site, so the checked exception leaves
        // openFileStream unwrapped and undeclared.
        throw (T) throwable;
    }
}

/*
 * Reads an entire input stream into memory while reporting progress, then hands the gathered bytes
 * to the subclass's convert to build the final value.
 */
package com.fenvolia.taskerm.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import kotlin.jvm.internal.Intrinsics;

public abstract class BaseByteReader<TFinal> implements StreamReader<TFinal> {
    public TFinal read(InputStream stream, LongCallbackStep cbStep) throws IOException {
        Intrinsics.checkParameterIsNotNull(stream, "stream");
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        try {
            TaskerUtilKt.copyWithProgress(stream, (OutputStream) output, cbStep);
        } finally {
            stream.close();
        }
        // Called only after the copy finished and the stream closed, so convert always sees the
        // complete content.
        byte[] genericByteArray = output.toByteArray();
        Intrinsics.checkExpressionValueIsNotNull((Object) genericByteArray, "ByteArrayOutputStream().…ose()\n    }.toByteArray()");
        return convert(genericByteArray);
    }

    public abstract TFinal convert(byte[] bArr);

    public boolean isCacheable() {
        return true;
    }
}

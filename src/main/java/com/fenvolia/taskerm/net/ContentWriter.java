/*
 * Shared stream copy for content writers. In a measuring pass it reports the known length without
 * reading; otherwise it copies the input to the output with progress reporting through the
 * callback.
 */
package com.fenvolia.taskerm.net;

import com.fenvolia.taskerm.util.LongCallbackStep;
import com.fenvolia.taskerm.util.TaskerUtilKt;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import kotlin.jvm.internal.Intrinsics;

public interface ContentWriter {

    final class DefaultStreamWriter {
        public static long copy(ContentWriter contentWriter, OutputStream outputStream, InputStream inputStream, Long length, LongCallbackStep callback) throws IOException {
            Intrinsics.checkNotNullParameter(inputStream, "stream");
            long longValue = length != null ? length.longValue() : 0L;
            // A null output means the measuring pass: the input stream is left untouched, and an
            // unknown length counts as 0.
            if (outputStream == null) {
                return longValue;
            }
            return TaskerUtilKt.copyWithProgress(inputStream, outputStream, callback);
        }
    }
}

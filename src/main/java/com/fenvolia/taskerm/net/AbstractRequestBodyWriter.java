/*
 * Base HttpRequest that writes a request body in two passes through writeContent. The first,
 * measuring pass opens no output stream and only counts bytes; the second pass does the real
 * write. prepareConnection fixes this order and uses the measured count to set the fixed streaming
 * length and to report the size to the request's LongCallbackStep. Subclasses supply writeContent
 * and getLength.
 */
package com.fenvolia.taskerm.net;

import com.fenvolia.taskerm.util.ErrorInfo;
import com.fenvolia.taskerm.util.LongCallbackStep;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;

import kotlin.jvm.internal.Intrinsics;

public abstract class AbstractRequestBodyWriter<TArgs extends ApiRequest<TResult, TResultError>, TResult, TResultError extends ErrorInfo> extends HttpRequest<TArgs, TResult, TResultError> {
    public AbstractRequestBodyWriter(TArgs args) {
        super(args);
        Intrinsics.checkNotNullParameter(args, "args");
    }

    protected final OutputStream openOutputStream(HttpURLConnection connection, boolean measureOnly) {
        try {
            Intrinsics.checkNotNullParameter(connection, "receiver$0");
            // With measureOnly true no output stream is opened. writeContent implementations must
            // therefore accept a null stream and only return the count.
            return !measureOnly ? connection.getOutputStream() : null;
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    @Override // com.fenvolia.taskerm.net.HttpRequest
    public void prepareConnection(HttpURLConnection connection) {
        try {
            Intrinsics.checkNotNullParameter(connection, "receiver$0");
            // Android's connection takes a body for POST and PUT without this; the JDK's needs it.
            connection.setDoOutput(true);
            // getLength only decides whether the measuring pass runs; its value is not used. If it
            // is null, or the measured count is 0, fixed-length mode is never set and the
            // connection keeps its default mode.
            if (getLength() != null) {
                long writeContent = writeContent(connection, true);
                if (writeContent != 0) {
                    // This has to happen before the real pass, because HttpURLConnection rejects
                    // setFixedLengthStreamingMode once the output stream has been opened.
                    connection.setFixedLengthStreamingMode(writeContent);
                    LongCallbackStep callback = getArgs().getCallback();
                    if (callback != null) {
                        callback.setValue(Long.valueOf(writeContent));
                    }
                }
            }
            LongCallbackStep callback2 = getArgs().getCallback();
            if (callback2 != null) {
                callback2.setTimeoutMillis(0L);
            }
            writeContent(connection, false);
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    protected abstract long writeContent(HttpURLConnection connection, boolean measureOnly) throws IOException;

    public abstract Long getLength();

    // Rethrows checked exceptions without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
        throw (T) throwable;
    }
}

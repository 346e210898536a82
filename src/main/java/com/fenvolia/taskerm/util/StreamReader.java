/*
 * Contract for turning an input stream into a value: read consumes the stream and reports progress
 * through cbStep, and isCacheable reports a flag about the result.
 */
package com.fenvolia.taskerm.util;

import java.io.IOException;
import java.io.InputStream;

public interface StreamReader<T> {
    boolean isCacheable();

    T read(InputStream inputStream, LongCallbackStep cbStep) throws IOException;
}

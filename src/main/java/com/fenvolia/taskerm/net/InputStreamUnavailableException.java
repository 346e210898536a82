/*
 * Runtime exception that names the url whose input stream could not be obtained and keeps the
 * error stream that was passed in.
 */
package com.fenvolia.taskerm.net;

import java.io.InputStream;

import kotlin.jvm.internal.Intrinsics;

public final class InputStreamUnavailableException extends RuntimeException {
    private final InputStream inputStream;

    public InputStreamUnavailableException(String url, InputStream inputStreamError) {
        super("Couldn't get Input stream from " + url);
        Intrinsics.checkNotNullParameter(url, "url");
        Intrinsics.checkNotNullParameter(inputStreamError, "inputStreamError");
        this.inputStream = inputStreamError;
    }
}

/*
 * Copies an input stream into one fixed target file while reporting progress, then returns that
 * same file object.
 */
package com.fenvolia.taskerm.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import kotlin.jvm.internal.Intrinsics;

public final class FileSaver implements StreamReader<File> {
    private final File file;

    public FileSaver(File file) {
        Intrinsics.checkParameterIsNotNull(file, "file");
        this.file = file;
    }

    public File read(InputStream stream, LongCallbackStep cbStep) throws IOException {
        Intrinsics.checkParameterIsNotNull(stream, "stream");
        // Try-with-resources closes both the given stream and the file stream even when the copy
        // throws. FileOutputStream truncates any existing content first, so a failed copy can
        // leave a partial file.
        try (InputStream in = stream; OutputStream out = new FileOutputStream(this.file)) {
            TaskerUtilKt.copyWithProgress(in, out, cbStep);
        }
        return this.file;
    }

    public boolean isCacheable() {
        return true;
    }
}

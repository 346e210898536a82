/*
 * Pairs a File with an InputSynthesize so that both travel together as one immutable value; the
 * constructor passes each through Intrinsics.checkNotNullParameter before storing it.
 */
package com.fenvolia.taskerm.tts.wavenet;

import kotlin.jvm.internal.Intrinsics;

import java.io.File;

public final class InputFile {
    private final File file;
    private final InputSynthesize inputSynthesize;

    public InputFile(File file, InputSynthesize inputSynthesize) {
        Intrinsics.checkNotNullParameter(file, "file");
        Intrinsics.checkNotNullParameter(inputSynthesize, "inputSynthesize");
        this.file = file;
        this.inputSynthesize = inputSynthesize;
    }

    public final File getFile() {
        return this.file;
    }

    public final InputSynthesize getInputSynthesize() {
        return this.inputSynthesize;
    }
}

/*
 * Pairs a File with an InputSynthesize so that both travel together as one immutable value; the
 * constructor passes each through k.b before storing it.
 */
package com.fenvolia.taskerm.tts.wavenet;

import b.e.b.k;

import java.io.File;

public final class InputFile {
    private final File file;
    private final InputSynthesize inputSynthesize;

    public InputFile(File file, InputSynthesize inputSynthesize) {
        k.b(file, "file");
        k.b(inputSynthesize, "inputSynthesize");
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

/*
 * Holds the voice array returned by listVoices; callers must allow for the array being null.
 */
package com.fenvolia.taskerm.tts.wavenet;

import android.support.annotation.Keep;

import kotlin.jvm.internal.DefaultConstructorMarker;

@Keep
public final class ResponseVoices {

    public ResponseVoices(Voice[] voices) {
        this.voices = voices;
    }

    /**
     * Bit 1 in the mask below nulls voices, so this yields a holder whose voices are null.
     */
    public ResponseVoices() {
        this(null, 1, null);
    }

    public ResponseVoices(Voice[] voices, int i, DefaultConstructorMarker marker) {
        this((i & 1) != 0 ? (Voice[]) null : voices);
    }

    private final Voice[] voices;


    /**
     * @return voices
     */
    public final Voice[] getVoices() {
        return this.voices;
    }

}

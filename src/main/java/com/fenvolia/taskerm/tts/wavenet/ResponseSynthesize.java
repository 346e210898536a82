/*
 * Holds the audioContent returned by a synthesize call; it stays null when absent.
 */
package com.fenvolia.taskerm.tts.wavenet;

import android.support.annotation.Keep;

import kotlin.jvm.internal.DefaultConstructorMarker;

@Keep
public final class ResponseSynthesize {
    public ResponseSynthesize(String audioContent) {
        this.audioContent = audioContent;
    }

    /**
     * Passes bit 1 to the masked constructor, which replaces audioContent with null.
     */
    public ResponseSynthesize() {
        this(null, 1, null);
    }

    public ResponseSynthesize(String audioContent, int i, DefaultConstructorMarker marker) {
        this((i & 1) != 0 ? (String) null : audioContent);
    }

    private final String audioContent;

    public final String getAudioContent() {
        return this.audioContent;
    }

}

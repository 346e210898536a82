/*
 * Holds the text to synthesize as plain text, SSML or both; neither field is checked, so either
 * may be null.
 */
package com.fenvolia.taskerm.tts.wavenet;

import android.support.annotation.Keep;

@Keep
public final class Input {

    public Input(String text, String ssml) {
        this.text = text;
        this.ssml = ssml;
    }

    private final String text;

    private final String ssml;

    public final String getSsml() {
        return this.ssml;
    }

    public final String getText() {
        return this.text;
    }
}

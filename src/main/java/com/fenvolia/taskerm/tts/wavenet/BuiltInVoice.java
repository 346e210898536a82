/*
 * VoiceSpec variant that carries a Voice object rather than a name.
 */
package com.fenvolia.taskerm.tts.wavenet;

public final class BuiltInVoice extends VoiceSpec {
    protected BuiltInVoice() {
        super(null);
    }

    private Voice voice;

    public final Voice getVoice() {
        return this.voice;
    }
}

/*
 * VoiceSpec variant that carries a Voice object rather than a name.
 */
package com.fenvolia.taskerm.tts.wavenet;

public final class BuiltInVoice extends VoiceSpec {
    public BuiltInVoice(Voice voice) {
        super(null);
        this.voice = voice;
    }

    private Voice voice;

    public final Voice getVoice() {
        return this.voice;
    }
}

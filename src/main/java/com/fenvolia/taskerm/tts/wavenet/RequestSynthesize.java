/*
 * Bundles audio settings, input and voice into the single request object that
 * APIWaveNet.synthesize sends.
 */
package com.fenvolia.taskerm.tts.wavenet;

import android.support.annotation.Keep;

import kotlin.jvm.internal.Intrinsics;

@Keep
public final class RequestSynthesize {

    /**
     * All three parts pass through Intrinsics.checkNotNullParameter before assignment, unlike
     * the fields inside Input and Voice, which may still be null.
     */
    public RequestSynthesize(AudioConfig audioConfig, Input input, Voice voice) {
        Intrinsics.checkNotNullParameter(audioConfig, "audioConfig");
        Intrinsics.checkNotNullParameter(input, "input");
        Intrinsics.checkNotNullParameter(voice, "voice");
        this.audioConfig = audioConfig;
        this.input = input;
        this.voice = voice;
    }

    private final AudioConfig audioConfig;

    public final AudioConfig getAudioConfig() {
        return this.audioConfig;
    }

    private final Input input;

    public final Input getInput() {
        return this.input;
    }

    private final Voice voice;

    public final Voice getVoice() {
        return this.voice;
    }


}

/*
 * Immutable audio settings for a synthesis request: an encoding that the primary constructor
 * always takes, plus four optional numeric settings that may each be null. RequestSynthesize
 * carries one of these together with an Input and a Voice.
 */
package com.fenvolia.taskerm.tts.wavenet;

import android.support.annotation.Keep;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

@Keep
public final class AudioConfig {

    public AudioConfig(AudioEncoding audioEncoding, Float pitch, Float speakingRate, Integer volumeGainDb, Integer sampleRateHertz) {
        Intrinsics.checkNotNullParameter(audioEncoding, "audioEncoding");
        this.audioEncoding = audioEncoding;
        this.pitch = pitch;
        this.speakingRate = speakingRate;
        this.volumeGainDb = volumeGainDb;
        this.sampleRateHertz = sampleRateHertz;
    }

    /**
     * Each set bit in i replaces the matching argument with null before delegating: 2 for pitch, 4
     * for speakingRate, 8 for volumeGainDb and 16 for sampleRateHertz. Example: i = 10 (2 + 8)
     * keeps speakingRate and sampleRateHertz but nulls pitch and volumeGainDb, while audioEncoding
     * is passed on whatever i holds.
     */
    public AudioConfig(AudioEncoding audioEncoding, Float pitch, Float speakingRate, Integer volumeGainDb,
            Integer sampleRateHertz, int i, DefaultConstructorMarker marker) {
        this(audioEncoding,
                (i & 2) != 0 ? (Float) null : pitch,
                (i & 4) != 0 ? (Float) null : speakingRate,
                (i & 8) != 0 ? (Integer) null : volumeGainDb,
                (i & 16) != 0 ? (Integer) null : sampleRateHertz);
    }

    private final AudioEncoding audioEncoding;
    private final Float pitch;
    private final Float speakingRate;
    private final Integer volumeGainDb;
    private final Integer sampleRateHertz;

    /**
     * @return audioEncoding
     */
    public final AudioEncoding getAudioEncoding() {
        return this.audioEncoding;
    }

    /**
     * @return pitch
     */
    public final Float getPitch() {
        return this.pitch;
    }

    /**
     * @return sampleRateHertz
     */
    public final Integer getSampleRateHertz() {
        return this.sampleRateHertz;
    }

    /**
     * @return speakingRate
     */
    public final Float getSpeakingRate() {
        return this.speakingRate;
    }

    /**
     * @return volumeGainDb
     */
    public final Integer getVolumeGainDb() {
        return this.volumeGainDb;
    }
}

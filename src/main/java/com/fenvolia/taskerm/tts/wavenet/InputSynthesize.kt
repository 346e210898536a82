/*
 * Bundles everything needed for one speech synthesis request: text, voice, audio format and
 * playback settings. Equality and hashing use only text, voice name, pitch and speaking rate, so
 * requests that differ only in encoding, sample rate, stream type or caching count as the same.
 */
package com.fenvolia.taskerm.tts.wavenet

import android.content.Context

open class InputSynthesize(
    val context: Context,
    val text: String,
    private val voice: VoiceSpec,
    val cacheEnabled: Boolean = false,
    val encoding: AudioEncoding = AudioEncoding.MP3,
    val sampleRateHertz: Int? = null,
    val pitch: Float? = null,
    val speakingRate: Float? = null,
    val streamType: Int? = null
) {
    /**
     * Only `BuiltInVoice` and `VoiceName` yield a name; any other `VoiceSpec` throws each time
     * this is read.
     */
    val voiceName: String
        get() = when (voice) {
            is BuiltInVoice -> voice.voice.name
            is VoiceName -> voice.name
            else -> null
        } ?: throw RuntimeException("Voice name must be provided to synthesize")

    /**
     * Reading `voiceName` on either side can throw, so comparing inputs with unnamed voices fails
     * rather than returning false.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as InputSynthesize

        if (text != other.text) return false
        if (voiceName != other.voiceName) return false
        if (pitch != other.pitch) return false
        if (speakingRate != other.speakingRate) return false

        return true
    }

    // Also used as the name of the cached audio file
    override fun hashCode(): Int {
        // Uses the same four fields as `equals`, combined with the usual 31 multiplier, which
        // keeps equal inputs on one cache file name.
        var result = text.hashCode()
        result = 31 * result + voiceName.hashCode()
        result = 31 * result + (pitch?.hashCode() ?: 0)
        return 31 * result + (speakingRate?.hashCode() ?: 0)
    }
}

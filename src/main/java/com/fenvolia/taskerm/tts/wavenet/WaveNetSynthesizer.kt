/*
 * Talks to the WaveNet API through a shared client to list voices, synthesize speech, play it or
 * write it to a file. Both `play` and `synthesizeToFile` go through `synthesizeBase64`, which
 * returns base64 audio from an optional cache file or from a network request, and can write fresh
 * audio to that cache. Work runs in the background with blocking waits inside. The resulting
 * `Single` is passed through `SingleHelper.toResult`. One lazily built `MediaPlayer` serves all
 * playback until `release` is called.
 */
package com.fenvolia.taskerm.tts.wavenet

import android.media.MediaPlayer
import com.fenvolia.taskerm.rx.RxUtils.fromCallableInBackground
import com.fenvolia.taskerm.rx.RxUtils.runInBackgroundCompletable
import com.fenvolia.taskerm.util.Result
import com.fenvolia.taskerm.util.decodeBase64
import com.fenvolia.taskerm.util.encodeBase64
import com.fenvolia.taskerm.util.getCacheFile
import com.fenvolia.taskerm.util.playBase64Audio
import com.fenvolia.taskerm.util.whenPlaybackCompletes
import io.reactivex.Single
import java.io.File
import net.ixletro.android.taskerm.TaskerLog

class WaveNetSynthesizer(
    val apiKey: String
) {
    private val client: APIWaveNet by lazy {
        APIWaveNet.holder.service
    }
    private val mediaPlayer: MediaPlayer by lazy {
        MediaPlayer()
    }

    /**
     * The returned `Single` finishes only after playback completes, because both the synthesis and
     * the completion signal are awaited with blocking calls.
     */
    fun play(input: InputSynthesize): Single<Result<Boolean, ErrorWaveNet>> {
        return runInBackgroundCompletable {
            val base64 = synthesizeBase64(input).blockingGet()
            mediaPlayer.playBase64Audio(base64, input.streamType)
            mediaPlayer.whenPlaybackCompletes().blockingAwait()
        }.let { SingleHelper.toResult(it) as Single<Result<Boolean, ErrorWaveNet>> }
    }

    /**
     * Audio comes from the cache when it is enabled and present; it is then decoded and overwrites
     * the target file.
     */
    fun synthesizeToFile(inputFile: InputFile): Single<Result<Boolean, ErrorWaveNet>> {
        return runInBackgroundCompletable {
            val audioBase64 = synthesizeBase64(inputFile.inputSynthesize).blockingGet()
            writeAudioFile(audioBase64, inputFile.file)
        }.let { SingleHelper.toResult(it) as Single<Result<Boolean, ErrorWaveNet>> }
    }

    /**
     * Exceptions from reset, stop or release are logged and swallowed. If nothing was played yet,
     * the lazy property creates a player here only to release it.
     */
    fun release() {
        try {
            with(mediaPlayer) {
                reset()
                stop()
                release()
            }
        } catch (e: Exception) {
            TaskerLog.logThrowableInfo("WaveNet", "Error shutting up wavenet", e)
        }
    }

    fun fetchVoices(): Single<Result<LanguageVoicesList, ErrorWaveNet>> =
        fromCallableInBackground {
            // Keeps only WaveNet voices and groups them by the language code taken from each name.
            // A null voice list or a null language code throws, failing the `Single`.
            val fetchedVoice = client.listVoices(apiKey).blockingGet().voices
                ?.filter { it.isWaveNet }
                ?.groupBy { it.languageCodeFromName }
                ?.map {
                    LanguageVoices(
                        it.key
                            ?: throw RuntimeException("Voice must have language code"),
                        it.value.toTypedArray()
                    )
                }
                ?: throw RuntimeException("No voices returned from WaveNet")
            LanguageVoicesList().apply {
                addAll(fetchedVoice)
            }
        }.let { SingleHelper.toResult(it) as Single<Result<LanguageVoicesList, ErrorWaveNet>> }

    private fun synthesizeBase64(input: InputSynthesize): Single<String> {
        return fromCallableInBackground {
            // The cache file is named after the input's hash; for example, a hash of -123 gives
            // the name "-123".
            fun cacheFile() = input.context.getCacheFile(input.hashCode().toString())

            with(input) {
                if (cacheEnabled) {
                    cacheFile().run {
                        // Only a file that exists and is non-empty counts as a cache hit;
                        // otherwise control falls through to the network request.
                        if (exists() && length() > 0) readBytes().encodeBase64()
                        else null
                    }
                } else null
            } ?: run {
                // Text containing "<speak" is sent as SSML with text null; otherwise it is sent as
                // plain text with SSML null.
                val (text, ssml) = if (input.text.contains("<speak")) null to input.text else input.text to null
                val voiceName = input.voiceName
                // Builds a temporary `Voice` from the name alone to reuse its language-code
                // derivation for the request.
                val voiceLanguage = Voice(null, voiceName, null).languageCodeFromName
                val responseAudio =
                    client.synthesize(
                        apiKey,
                        RequestSynthesize(
                            AudioConfig(input.encoding, input.pitch, input.speakingRate, null, input.sampleRateHertz),
                            Input(text, ssml),
                            Voice(voiceLanguage, voiceName, null)
                        )
                    ).blockingGet().audioContent
                // New audio is written to the cache only when caching is on; a null audio payload
                // throws.
                responseAudio?.apply {
                    if (input.cacheEnabled) {
                        writeAudioFile(responseAudio, cacheFile())
                    }
                } ?: throw RuntimeException("Couldn't get Wavenet Response")
            }
        }
    }

    /**
     * Decodes the base64 payload to raw bytes and replaces any existing file content.
     */
    private fun writeAudioFile(base64String: String, file: File) {
        base64String.decodeBase64().run {
            file.writeBytes(this)
        }
    }

}

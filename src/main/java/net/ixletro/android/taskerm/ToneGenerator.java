package net.ixletro.android.taskerm;

import android.media.AudioFormat;
import android.media.AudioTrack;

/**
 * Builds a mono 16-bit PCM tone at 8000 Hz once. It plays from a static AudioTrack that can be
 * replayed after it finishes.
 */
public class ToneGenerator {
    private final byte[] buffer;

    private AudioTrack track = null;
    private boolean finished = false;
    private Object lock = new Object();
    private int durationMs = 0;

    public ToneGenerator(double freqOfTone, int durationMS, short amplitudePC) {
        TaskerLog.logInfo("Tone", "freq " + freqOfTone + " durMS " + durationMS + " amp% " + (int) amplitudePC);

        durationMs = durationMS;
        final int sampleRate = 8000;
        // 8 samples per millisecond: 500 ms gives 4000 samples and an 8000-byte buffer.
        final int numSamples = durationMS * sampleRate / 1000;
        final double samples[] = new double[numSamples];
        buffer = new byte[2 * numSamples];  // length in bytes

        // fill out the array
        for (int i = 0; i < numSamples; ++i) {
            samples[i] = Math.sin( (Math.PI / (sampleRate / (freqOfTone * 2))) * i);
        }

        // Fades in and out over 5% of the samples at each end, e.g. 200 of 4000 for 500 ms, so the
        // tone does not start or stop abruptly.
        final int rampPoints = numSamples / 20;

        // convert to 16 bit pcm sound array
        // assumes the sample buffer is normalised.
        int idx = 0;

        // Converts percent to a 16-bit peak: 100 gives 32700, just under Short.MAX_VALUE 32767.
        // Values above 100 do not fit a short.
        short amplitudeGene = (short)(amplitudePC * 327);

        // ramp start
        for (int i = 0; i < rampPoints; ++i) {
            short val = (short) (samples[i] * amplitudeGene * i / rampPoints);
            // in 16 bit wav PCM, first byte is the low order byte
            buffer[idx++] = (byte) (val & 0x00ff);
            buffer[idx++] = (byte) ((val & 0xff00) >>> 8);
        }

        // steady
        for (int i = rampPoints; i < numSamples - rampPoints; ++i) {
            short val = (short) (samples[i] * amplitudeGene);
            // in 16 bit wav PCM, first byte is the low order byte
            buffer[idx++] = (byte) (val & 0x00ff);
            buffer[idx++] = (byte) ((val & 0xff00) >>> 8);
        }

        // ramp end
        for (int i = numSamples - rampPoints; i < numSamples; ++i) {
            short val = (short) (samples[i] * amplitudeGene * (numSamples - i) / rampPoints);
            // in 16 bit wav PCM, first byte is the low order byte
            buffer[idx++] = (byte) (val & 0x00ff);
            buffer[idx++] = (byte) ((val & 0xff00) >>> 8);
        }
    }

    public int getDurationMs() { return durationMs; }

    /**
     * Returns false if creating or starting the track throws, and logs the exception.
     */
    public boolean play(int streamType) {
        synchronized (lock) {
            try {
/*
                 AudioTrack.PLAYSTATE_STOPPED	State flag for an AudioTrack that is not playing (stopped at a media position, or flushed/stopped).
                 AudioTrack.PLAYSTATE_PAUSED	State flag for an AudioTrack that is playing, or will be playing but paused.
                 AudioTrack.PLAYSTATE_PLAYING	State flag for an AudioTrack that is playing (after an AudioTrack.play(), and not paused/stopped).

AudioTrack.setPlaybackPositionUpdateListener (OnPlaybackPositionUpdateListener listener)	Sets the listener the AudioTrack notifies when the playback position reaches a marker set by setNotificationMarkerPosition(int) or a periodic update interval set by setPositionNotificationPeriod(int).
*/

                TaskerLog.logInfo("Tone", "have track: " + (track != null) + " finished: " + finished);

                // The track is reused only after its end marker has fired. It is stopped if still
                // playing or paused, then reloadStaticData rewinds the static buffer so play
                // starts from the first sample without writing it again.
                if (track != null && finished) {
                    int state = track.getPlayState();
                    TaskerLog.logInfo("Tone", "state " + state);
                    switch (state) {
                        case AudioTrack.PLAYSTATE_PAUSED:
                        case AudioTrack.PLAYSTATE_PLAYING:
                            track.stop();
                            break;
                        default:
                    }
                    track.reloadStaticData();
                    finished = false;
                } else {
                    TaskerLog.logInfo("Tone", "create new audio track");
                    if (track != null)
                        track.release();
                    // MODE_STATIC needs a buffer size equal to the whole clip, with the data
                    // written before play.
                    track = new AudioTrack(streamType,
                            8000, AudioFormat.CHANNEL_OUT_MONO,
                            AudioFormat.ENCODING_PCM_16BIT, buffer.length,
                            AudioTrack.MODE_STATIC);
                    // The marker counts frames, and a 16-bit mono frame is 2 bytes, so
                    // buffer.length / 2 is the last sample.
                    track.setNotificationMarkerPosition(buffer.length / 2);

                    AudioTrack.OnPlaybackPositionUpdateListener lst = new AudioTrack.OnPlaybackPositionUpdateListener() {
                        public void onMarkerReached(AudioTrack at) {
                            // Runs on the audio callback thread, so finished is guarded by the
                            // lock.
                            synchronized (lock) {
                                finished = true;
                            }
                        }
                        public void onPeriodicNotification (AudioTrack track) {} };

                    track.setPlaybackPositionUpdateListener(lst);

                    track.setStereoVolume(1, 1);
                    track.write(buffer, 0, buffer.length);
                }
                track.play();
            } catch (Exception e) {
                TaskerLog.logException("Tone", "play", e);
                return false;
            }
        }

        return true;
    }

    public void release() {
        synchronized (lock) {
            if (track != null)
                track.release();

            // Cleared so the next play builds a new track.
            track = null;
        }
    }

    public boolean isFinished() {
        synchronized (lock) {
            return finished;
        }
    }
}

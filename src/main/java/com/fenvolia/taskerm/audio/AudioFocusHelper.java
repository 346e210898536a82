package com.fenvolia.taskerm.audio;

import a.a.b_2;

import android.content.Context;
import android.media.AudioManager;
import android.media.AudioManager.OnAudioFocusChangeListener;

import b.d_2;
import b.e.a.a_2;
import b.e.b.l;
import b.e.b.v;
import b.e.b.x;
import b.e_2;
import b.h.g;

import com.fenvolia.taskerm.util.TaskerUtilKt;

/**
 * Requests audio focus and gives it up again. Only the listener from the latest successful request
 * is kept, and abandonFocus releases that one.
 */
public final class AudioFocusHelper {
    private OnAudioFocusChangeListener focusListener;
    private final d_2 audioManagerLazy;
    private final Context context;
    static final g[] audioManagerProperties = new g[]{(g) x.a(new v(x.a(AudioFocusHelper.class), "audioManager", "getAudioManager()Landroid/media/AudioManager;"))};

    public AudioFocusHelper(Context context_) {
        this.context = context_;
        this.audioManagerLazy = e_2.a((a_2) new AudioFocusHelper.AudioManagerProvider());
    }

    public final Context getContext() {
        return this.context;
    }

    public final b_2 requestFocus(Integer streamType) {
        final OnAudioFocusChangeListener listener = new OnAudioFocusChangeListener() {
            @Override
            public final void onAudioFocusChange(int focusChange) {
                // Any kind of focus loss (permanent, transient or duckable) gives the focus up
                if (TaskerUtilKt.isAnyOf(focusChange, -1, -2, -3)) {
                    AudioFocusHelper.this.abandonFocus();
                }
            }
        };
        AudioManager audioManager = this.getAudioManager();
        Integer requestResult;
        if (audioManager != null) {
            // A null streamType falls back to 3, AudioManager.STREAM_MUSIC. The duration hint 3 is
            // AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK.
            requestResult = audioManager.requestAudioFocus(listener, streamType != null ? streamType.intValue() : 3, 3);
        } else {
            requestResult = null;
        }

        // 0 means the request failed
        if (requestResult == null || requestResult.intValue() != 0) {
            this.focusListener = listener;
            return b_2.a();
        }
        return b_2.a((Throwable) new RuntimeException("Audio Focus Request Failed"));
    }

    public final AudioManager getAudioManager() {
        d_2 lazyManager = this.audioManagerLazy;
        g property = audioManagerProperties[0];
        return (AudioManager) lazyManager.b();
    }

    public final void abandonFocus() {
        OnAudioFocusChangeListener listener = this.focusListener;
        if (listener != null) {
            AudioManager audioManager = this.getAudioManager();
            if (audioManager != null) {
                audioManager.abandonAudioFocus(listener);
            }
        }

        // Cleared even when no AudioManager exists, so a second call, or one made by the listener
        // after a loss, does nothing.
        this.focusListener = (OnAudioFocusChangeListener) null;
    }

    final class AudioManagerProvider extends l implements a_2 {
        AudioManagerProvider() {
            super(0);
        }

        public final AudioManager getSystemAudioManager() {
            // "audio" is the value of Context.AUDIO_SERVICE. The result may be null, and every
            // caller checks for that.
            return (AudioManager) AudioFocusHelper.this.getContext().getSystemService("audio");
        }

        @Override
        public Object invoke() {
            return getSystemAudioManager();
        }
    }
}

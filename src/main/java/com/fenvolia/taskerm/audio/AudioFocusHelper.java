/*
 * Requests and releases audio focus through the system AudioManager, which is looked up lazily
 * from the context on first use. requestFocus creates a fresh listener, records it as the current
 * one and abandons any listener recorded before it; abandonFocus releases the current listener and
 * clears it. The recorded listener is shared state: a listener that loses focus calls abandonFocus
 * only while it is still the recorded one, so an old listener cannot release a newer request.
 */
package com.fenvolia.taskerm.audio;

import io.reactivex.Completable;

import android.content.Context;
import android.media.AudioManager;
import android.media.AudioManager.OnAudioFocusChangeListener;

import com.fenvolia.taskerm.util.TaskerUtilKt;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KProperty;

public final class AudioFocusHelper {
    private OnAudioFocusChangeListener focusListener;
    private final Lazy audioManagerLazy;
    private final Context context;
    static final KProperty[] audioManagerProperties = new KProperty[]{(KProperty) Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(AudioFocusHelper.class), "audioManager", "getAudioManager()Landroid/media/AudioManager;"))};

    public AudioFocusHelper(Context context_) {
        this.context = context_;
        // The provider runs once, when getAudioManager is first called, so the system service
        // lookup is put off until focus is actually requested or abandoned.
        this.audioManagerLazy = LazyKt.lazy((Function0) new AudioFocusHelper.AudioManagerProvider());
    }

    public final Context getContext() {
        return this.context;
    }

    public final Completable requestFocus(Integer streamType) {
        final OnAudioFocusChangeListener listener = new OnAudioFocusChangeListener() {
            @Override
            public final void onAudioFocusChange(int focusChange) {
                // Any kind of focus loss (permanent, transient or duckable) gives the focus up,
                // unless a later request has already replaced this listener
                if (AudioFocusHelper.this.focusListener == this && TaskerUtilKt.isAnyOf(focusChange, -1, -2, -3)) {
                    AudioFocusHelper.this.abandonFocus();
                }
            }
        };
        AudioManager audioManager = this.getAudioManager();
        Integer requestResult;
        // When no AudioManager is available, requestResult stays null and the request is still
        // treated as granted below.
        if (audioManager != null) {
            requestResult = audioManager.requestAudioFocus(listener, streamType != null ? streamType.intValue() : 3, 3);
        } else {
            requestResult = null;
        }

        // 0 means the request failed
        if (requestResult == null || requestResult.intValue() != 0) {
            // The new listener is recorded before the old one is abandoned, so a focus callback
            // for the old listener fails the identity check in onAudioFocusChange instead of
            // abandoning the new focus.
            OnAudioFocusChangeListener previous = this.focusListener;
            this.focusListener = listener;
            if (previous != null && audioManager != null) {
                audioManager.abandonAudioFocus(previous);
            }
            return Completable.complete();
        }
        return Completable.error((Throwable) new RuntimeException("Audio Focus Request Failed"));
    }

    public final AudioManager getAudioManager() {
        Lazy lazyManager = this.audioManagerLazy;
        return (AudioManager) lazyManager.getValue();
    }

    public final void abandonFocus() {
        OnAudioFocusChangeListener listener = this.focusListener;
        if (listener != null) {
            AudioManager audioManager = this.getAudioManager();
            if (audioManager != null) {
                audioManager.abandonAudioFocus(listener);
            }
        }

        // Cleared even when no AudioManager exists, so a later focus-loss callback from the
        // released listener is ignored.
        this.focusListener = (OnAudioFocusChangeListener) null;
    }

    final class AudioManagerProvider extends Lambda implements Function0 {
        AudioManagerProvider() {
            super(0);
        }

        public final AudioManager getSystemAudioManager() {
            return (AudioManager) AudioFocusHelper.this.getContext().getSystemService("audio");
        }

        @Override
        public Object invoke() {
            return getSystemAudioManager();
        }
    }
}

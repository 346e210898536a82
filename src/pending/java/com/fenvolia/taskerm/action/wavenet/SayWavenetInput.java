package com.fenvolia.taskerm.action.wavenet;

import android.content.Context;

import com.fenvolia.taskerm.util.AppPreferencesKt;

/**
 * Mutable holder for the action's arguments. Any field may be null; SayWavenetExecutor decides the
 * defaults and the failures.
 */
public final class SayWavenetInput {

    private String text;

    private String voice;

    private Integer stream;

    private Integer pitch;

    private Integer speed;

    private Boolean continueImmediately;

    private String file;

    private String overrideApiKey;

    private Boolean respectAudioFocus;

    public SayWavenetInput() {
        this(null, null, null, null, null, null, null, null, null);
    }

    public SayWavenetInput(String text,
                           String voice,
                           Integer stream,
                           Integer pitch,
                           Integer speed,
                           Boolean continueImmediately,
                           String file,
                           String overrideApiKey,
                           Boolean respectAudioFocus) {
        this.text = text;
        this.voice = voice;
        this.stream = stream;
        this.pitch = pitch;
        this.speed = speed;
        this.continueImmediately = continueImmediately;
        this.file = file;
        this.overrideApiKey = overrideApiKey;
        this.respectAudioFocus = respectAudioFocus;
    }

    /**
     * A non-empty override key takes precedence; a null or empty one falls back to getGakKey. The
     * returned key can still be null or empty, and the executor checks for that.
     */
    public String getApiKey(Context context) {
        if (overrideApiKey == null || overrideApiKey.isEmpty()) {
            return AppPreferencesKt.getGakKey(context);
        }
        return overrideApiKey;
    }

    public Boolean getContinueImmediately() {
        return continueImmediately;
    }

    public String getFile() {
        return file;
    }

    public String getOverrideApiKey() {
        return overrideApiKey;
    }

    public Integer getPitch() {
        return pitch;
    }

    public Boolean getRespectAudioFocus() {
        return respectAudioFocus;
    }

    public Integer getSpeed() {
        return speed;
    }

    public Integer getStream() {
        return stream;
    }

    public String getText() {
        return text;
    }

    public String getVoice() {
        return voice;
    }

    public void setContinueImmediately(Boolean continueImmediately) {
        this.continueImmediately = continueImmediately;
    }

    public void setFile(String file) {
        this.file = file;
    }

    public void setOverrideApiKey(String overrideApiKey) {
        this.overrideApiKey = overrideApiKey;
    }

    public void setPitch(Integer pitch) {
        this.pitch = pitch;
    }

    public void setRespectAudioFocus(Boolean respectAudioFocus) {
        this.respectAudioFocus = respectAudioFocus;
    }

    public void setSpeed(Integer speed) {
        this.speed = speed;
    }

    public void setStream(Integer stream) {
        this.stream = stream;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setVoice(String voice) {
        this.voice = voice;
    }
}

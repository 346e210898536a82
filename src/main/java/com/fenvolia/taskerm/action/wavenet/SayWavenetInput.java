/*
 * Holds the nine arguments of the WaveNet speech action as nullable fields, where null means
 * unset. The getIndex value on each getter ties it to an argument slot from 0 to 8: text, voice,
 * stream, pitch, speed, continue immediately, file, override API key and respect audio focus.
 * Values arrive through the constructor or the setters, and the executor reads them back through
 * the getters. getApiKey is the one derived value: it falls back to the stored key when no
 * override is given.
 */
package com.fenvolia.taskerm.action.wavenet;

import android.content.Context;

import com.fenvolia.taskerm.inputoutput.MethodInput;
import com.fenvolia.taskerm.util.AppPreferencesKt;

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

    /**
     * Leaves every field null, the same state as SayWavenetAction.defaultInput.
     */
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
     * Null and empty overrides both fall back to the key from AppPreferencesKt.getGakKey. A
     * non-empty override is returned unchanged, even if it is only whitespace.
     */
    public String getApiKey(Context context) {
        if (overrideApiKey == null || overrideApiKey.isEmpty()) {
            return AppPreferencesKt.getGakKey(context);
        }
        return overrideApiKey;
    }

    /**
     * Slot 5. The executor treats only Boolean true as continue; null behaves like false.
     */
    @MethodInput(getIndex = 5)
    public Boolean getContinueImmediately() {
        return continueImmediately;
    }

    /**
     * Slot 6. When null, the executor plays the speech instead of writing a file.
     */
    @MethodInput(getIndex = 6)
    public String getFile() {
        return file;
    }

    /**
     * Slot 7. Returns the raw override without the preference fallback that getApiKey applies.
     */
    @MethodInput(getIndex = 7)
    public String getOverrideApiKey() {
        return overrideApiKey;
    }

    /**
     * Slot 3. Held unconverted; the executor subtracts 20 to get semitones.
     */
    @MethodInput(getIndex = 3)
    public Integer getPitch() {
        return pitch;
    }

    /**
     * Slot 8. The executor requests audio focus only when this is exactly true.
     */
    @MethodInput(getIndex = 8)
    public Boolean getRespectAudioFocus() {
        return respectAudioFocus;
    }

    /**
     * Slot 4. Held unconverted; the executor divides it by 8 to get the speaking rate.
     */
    @MethodInput(getIndex = 4)
    public Integer getSpeed() {
        return speed;
    }

    /**
     * Slot 2. Passed unchanged to both the synthesis request and the audio focus request.
     */
    @MethodInput(getIndex = 2)
    public Integer getStream() {
        return stream;
    }

    /**
     * Slot 0. Null makes the executor fail with "No text to say".
     */
    @MethodInput(getIndex = 0)
    public String getText() {
        return text;
    }

    /**
     * Slot 1. Null makes the executor fail with "No voice set".
     */
    @MethodInput(getIndex = 1)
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

/*
 * Pairs a volume key direction with a step count. Neither value is checked, so steps may be zero
 * or negative and the key may be null.
 */
package com.fenvolia.taskerm.media;

public final class VolumeKeyEvent {
    private final VolumeDirection key;
    private final int steps;

    public VolumeKeyEvent(VolumeDirection volumeKey, int steps) {
        this.key = volumeKey;
        this.steps = steps;
    }

    public final VolumeDirection getKey() {
        return this.key;
    }

    public final int getSteps() {
        return this.steps;
    }
}

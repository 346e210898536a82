/*
 * The direction of a volume key press: Up or Down.
 */
package com.fenvolia.taskerm.media;

public enum VolumeDirection {
    Up,
    Down;

    VolumeDirection() {
    }
}

/*
 * Common base for voice choices; subclasses reach the private constructor through the public one.
 */
package com.fenvolia.taskerm.tts.wavenet;

import b.e.b.g;

public abstract class VoiceSpec {
    private VoiceSpec() {
    }

    public VoiceSpec(g marker) {
        this();
    }
}

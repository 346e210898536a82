/*
 * Common base for voice choices; subclasses reach the private constructor through the public one.
 */
package com.fenvolia.taskerm.tts.wavenet;

import kotlin.jvm.internal.DefaultConstructorMarker;

public abstract class VoiceSpec {
    private VoiceSpec() {
    }

    public VoiceSpec(DefaultConstructorMarker marker) {
        this();
    }
}

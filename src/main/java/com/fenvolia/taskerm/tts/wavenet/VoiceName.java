/*
 * VoiceSpec variant that identifies a voice by its name string alone, passed through
 * Intrinsics.checkNotNullParameter before storing.
 */
package com.fenvolia.taskerm.tts.wavenet;

import kotlin.jvm.internal.Intrinsics;

public final class VoiceName extends VoiceSpec {
    public VoiceName(String name) {
        super(null);
        Intrinsics.checkNotNullParameter(name, "name");
        this.name = name;
    }

    private final String name;

    public final String getName() {
        return this.name;
    }
}

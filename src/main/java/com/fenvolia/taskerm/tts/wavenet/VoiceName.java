/*
 * VoiceSpec variant that identifies a voice by its name string alone, passed through k.b before
 * storing.
 */
package com.fenvolia.taskerm.tts.wavenet;

import b.e.b.k;

public final class VoiceName extends VoiceSpec {
    public VoiceName(String name) {
        super(null);
        k.b(name, "name");
        this.name = name;
    }

    private final String name;

    public final String getName() {
        return this.name;
    }
}

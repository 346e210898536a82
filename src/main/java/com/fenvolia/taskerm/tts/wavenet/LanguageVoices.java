/*
 * Groups the voice variations available for one language code; getVariations returns the stored
 * array itself, so changes to that array show in this object.
 */
package com.fenvolia.taskerm.tts.wavenet;

import kotlin.jvm.internal.Intrinsics;

public final class LanguageVoices {
    public LanguageVoices(String languageCode, Voice[] variations) {
        Intrinsics.checkNotNullParameter(languageCode, "languageCode");
        Intrinsics.checkNotNullParameter(variations, "variations");
        this.languageCode = languageCode;
        this.variations = variations;
    }

    private final String languageCode;
    private final Voice[] variations;

    public final Voice[] getVariations() {
        return this.variations;
    }
}

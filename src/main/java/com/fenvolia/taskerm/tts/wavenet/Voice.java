/*
 * Describes one voice by language code, name and gender, and derives locale parts and a variant
 * label from the name alone. getLanguageCodeFromName feeds getLocaleLanguage, getLocaleCountry and
 * getVariant, and toString combines their results into a display label.
 */
package com.fenvolia.taskerm.tts.wavenet;

import android.support.annotation.Keep;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.text.StringsKt;

import com.fenvolia.taskerm.util.StringUtil;

import java.util.List;
import java.util.Locale;

@Keep
public final class Voice {

    public Voice(String languageCode, String name, SsmlVoiceGender ssmlGender) {
        this.languageCode = languageCode;
        this.name = name;
        this.ssmlGender = ssmlGender;
    }

    public Voice(String languageCode, String name, SsmlVoiceGender ssmlGender, int i, DefaultConstructorMarker marker) {
        this(languageCode,
                (i & 2) != 0 ? (String) null : name,
                (i & 4) != 0 ? (SsmlVoiceGender) null : ssmlGender);
    }

    private final String languageCode;

    public final String getLanguageCode() {
        return this.languageCode;
    }

    private final String name;

    public final String getName() {
        return this.name;
    }

    private final SsmlVoiceGender ssmlGender;

    /**
     * Takes element 1 of the StringsKt.split result for the derived language code and "-"; get(1)
     * throws IndexOutOfBoundsException if that list has fewer than two elements.
     */
    private String getLocaleCountry() {
        String languageCodeFromName = getLanguageCodeFromName();
        if (languageCodeFromName == null) return null;
        List parts = StringsKt.split((CharSequence) languageCodeFromName, new String[]{"-"}, false, 0);
        if (parts != null) {
            return (String) parts.get(1);
        }
        return null;
    }

    private String getLocaleLanguage() {
        String languageCodeFromName = getLanguageCodeFromName();
        if (languageCodeFromName == null) return null;
        List parts = StringsKt.split((CharSequence) languageCodeFromName, new String[]{"-"}, false, 0);
        if (parts != null) {
            return (String) parts.get(0);
        }
        return null;
    }

    /**
     * Runs the name through StringUtil.removePrefix with the derived language code, then through
     * StringUtil.removeText with "-Wavenet-". A null name gives the text "null", because
     * String.valueOf prints null that way.
     */
    private String getVariant() {
        String name = this.name;
        String withoutLanguage;
        String replace;
        if (name != null && (withoutLanguage = StringUtil.removePrefix(name, getLanguageCodeFromName())) != null) {
            replace = StringUtil.removeText(withoutLanguage, "-Wavenet-");
        } else {
            replace = null;
        }
        return String.valueOf(replace);
    }

    /**
     * Joins the first two elements of the StringsKt.split result for name and "-" with "-"; a null
     * name returns null.
     */
    public final String getLanguageCodeFromName() {
        String name = this.name;
        if (name == null) return null;
        List parts = StringsKt.split((CharSequence) name, new String[]{"-"}, false, 0);
        if (parts == null) return null;
        return parts.get(0) + "-" + parts.get(1);
    }

    /**
     * Locale's constructor throws NullPointerException on a null argument, so a Voice without a
     * name fails here and also in toString.
     */
    public final Locale getLocale() {
        return new Locale(getLocaleLanguage(), getLocaleCountry());
    }

    public final SsmlVoiceGender getSsmlGender() {
        return this.ssmlGender;
    }

    public final boolean isWaveNet() {
        String str = this.name;
        return str != null ? StringsKt.contains((CharSequence) str, (CharSequence) "Wavenet", false) : false;
    }

    @Override
    public String toString() {
        return getLocale().getDisplayName() + " " + getVariant() + " (" + ssmlGender + ")";
    }
}

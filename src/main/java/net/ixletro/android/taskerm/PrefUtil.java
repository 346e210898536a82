package net.ixletro.android.taskerm;

import android.content.SharedPreferences;

import java.util.Locale;

public class PrefUtil {
    /** The suffix of a values folder for a language: "de" stays, "pt_BR" or "pt-BR" gives "pt-rBR". */
    public static String getLocaleSuffix(String language) {
        if (language == null) return null;
        String[] parts = language.split("[_-]");
        return parts.length > 1 ? parts[0] + "-r" + parts[1].toUpperCase() : parts[0];
    }

    /** The language picked for the user guide, else the device's. */
    public static String getLanguage(SharedPreferences prefs) {
        return prefs.getString("lang", Locale.getDefault().getLanguage());
    }
}

package com.fenvolia.taskerm.util;

import android.content.Context;
import android.widget.Toast;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Locale;

/**
 * Small string helpers. Each one gives null for a null input where it returns a string.
 */
public final class StringUtil {
    private StringUtil() {
    }

    /**
     * Encodes the text so it can stand in a URL path or query.
     */
    public static String encode(String str) {
        return str == null ? null : urlEncode(str);
    }

    public static String urlEncode(String str) {
        try {
            return URLEncoder.encode(str, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * The text before the first occurrence of the delimiter, or null if it does not occur.
     */
    public static String getBefore(String str, String delimiter) {
        int index = str.indexOf(delimiter);
        return index < 0 ? null : str.substring(0, index);
    }

    /**
     * Lower-cases the text and capitalizes its first letter, so "WIFI" gives "Wifi".
     */
    public static String normalize(String str) {
        if (str == null || str.isEmpty()) return str;
        String lower = str.toLowerCase(Locale.ROOT);
        return Character.toUpperCase(lower.charAt(0)) + lower.substring(1);
    }

    public static boolean hasText(String str) {
        return str != null && !str.isEmpty();
    }

    public static boolean hasValue(String str) {
        return hasText(str);
    }

    public static boolean isNotNullOrEmpty(String str) {
        return hasText(str);
    }

    public static String removeAll(String str, String text) {
        return str == null ? null : str.replace(text, "");
    }

    public static String removeText(String str, String text) {
        return removeAll(str, text);
    }

    public static String removePrefix(String str, String prefix) {
        return str != null && prefix != null && str.startsWith(prefix) ? str.substring(prefix.length()) : str;
    }

    public static String stripPrefix(String str, String prefix) {
        return removePrefix(str, prefix);
    }

    public static String removeSuffix(String str, String suffix) {
        return str != null && suffix != null && str.endsWith(suffix) ? str.substring(0, str.length() - suffix.length()) : str;
    }

    public static void showToast(String message, Context context) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
}

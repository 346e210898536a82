/*
 * Static lookup data: a map from six Android app-launch category strings to integer ids, the same
 * six ids as an array, and a pattern for task(...) text. Each getter builds a fresh object on
 * every call, so callers can change a result without affecting other callers.
 */
package com.fenvolia.taskerm.navigationbar;

import java.util.HashMap;

import kotlin.Pair;
import kotlin.collections.MapsKt;
import kotlin.text.Regex;

public final class AppCategoriesKt {

    public static final Integer[] getAppCategoryIds() {
        return defaultCategoryIds();
    }

    public static final Regex getTaskPattern() {
        return buildTaskPattern();
    }

    public static final HashMap<String, Integer> getAppCategoryMap() {
        return buildCategoryMap();
    }

    private static final Integer[] defaultCategoryIds() {
        return new Integer[]{64, 65, 207, 208, 209, 210};
    }

    private static final HashMap<String, Integer> buildCategoryMap() {
        return MapsKt.hashMapOf(new Pair("android.intent.category.APP_BROWSER", 64), new Pair("android.intent.category.APP_CONTACTS", 207), new Pair("android.intent.category.APP_EMAIL", 65), new Pair("android.intent.category.APP_MUSIC", 209), new Pair("android.intent.category.APP_CALCULATOR", 210), new Pair("android.intent.category.APP_CALENDAR", 208));
    }

    private static final Regex buildTaskPattern() {
        // The lazy group captures up to the first closing parenthesis, e.g. "task(A) task(B)"
        // gives matches with groups "A" and "B".
        return new Regex("task\\((.+?)\\)");
    }
}

package net.ixletro.android.taskerm;

import android.os.Bundle;

/**
 * Markers a plugin's bundle carries to ask for variables to be expanded in some of its extras.
 */
public class ArgValues {
    public enum ArgFormat { JSON }

    public static class ArgReplacements {
        /** Space-separated names of the extras to expand; one more key per format. */
        static final String KEY = "net.ixletro.android.tasker.extras.VARIABLE_REPLACE_KEYS";

        public static String[] replaceKeys(Bundle b) { return keys(b, KEY); }

        public static String[] replaceKeysFor(Bundle b, ArgFormat format) { return keys(b, KEY + "_" + format); }

        public static void clearMarkers(Bundle b) {
            b.remove(KEY);
            for (ArgFormat f : ArgFormat.values()) b.remove(KEY + "_" + f);
        }

        private static String[] keys(Bundle b, String key) {
            String s = b.getString(key);
            return s == null || s.trim().isEmpty() ? null : s.trim().split("\\s+");
        }
    }
}

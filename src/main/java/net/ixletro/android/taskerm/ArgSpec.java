package net.ixletro.android.taskerm;

/**
 * An argument's spec string: a name, then values separated by ':', e.g. "t:1:?" or "uvar:1:?".
 */
public class ArgSpec {
    public static String parseArgName(String spec) {
        int colon = spec.indexOf(':');
        return colon < 0 ? spec : spec.substring(0, colon);
    }
}

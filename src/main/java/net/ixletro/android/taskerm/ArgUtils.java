package net.ixletro.android.taskerm;

/**
 * An argument's key is its kind and details joined by ':' ("t:5", "m:1:?"); a last part "?" marks
 * an argument that may stay empty.
 */
public class ArgUtils {
    /** Whether an argument with this key must hold a value. */
    public static boolean isArgValid(String key) {
        return key == null || !key.endsWith(":?");
    }
}

package net.ixletro.android.taskerm;

/** The settings of a standalone pack, stored in its data. */
public class PackConfig {
    public static String getKey() { return "PackConfig"; }
    public static int getFormatVersion() { return 1; }
}

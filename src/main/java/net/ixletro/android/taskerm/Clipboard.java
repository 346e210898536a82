package net.ixletro.android.taskerm;

public class Clipboard {
    public static String getTypeName() { return "Clipboard"; }
    public static int getVersion() { return 1; }
}

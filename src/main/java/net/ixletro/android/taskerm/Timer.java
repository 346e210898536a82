package net.ixletro.android.taskerm;

public class Timer {
    public static String getTypeName() { return "Timer"; }
    public static int getVersion() { return 1; }
}

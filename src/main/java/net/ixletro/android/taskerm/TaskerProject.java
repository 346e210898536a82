package net.ixletro.android.taskerm;

public class TaskerProject {
    public static String getTypeName() { return "TaskerProject"; }
    public static int getVersion() { return 1; }
}

package net.ixletro.android.taskerm;

public class Scene {
    public static String getTypeName() { return "Scene"; }
    public static int getVersion() { return 1; }

    public enum SortOrder { Alpha }
}

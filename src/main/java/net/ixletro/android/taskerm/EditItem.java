package net.ixletro.android.taskerm;

public class EditItem {
    public static String getTypeName() { return "EditItem"; }
    public static int getVersion() { return 1; }
}

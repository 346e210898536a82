package net.ixletro.android.taskerm;

public class OrientationMapper {
    public static String getTypeName() { return "OrientationMapper"; }
    public static int getVersion() { return 1; }
}

package net.ixletro.android.taskerm;

import java.util.ArrayList;

/** The settings of a standalone pack, stored in its data. */
public class PackConfig {
    public static String getKey() { return "PackConfig"; }
    public static int getFormatVersion() { return 1; }

    private boolean enableFlag;
    private int launchTaskId = -1;
    private ArrayList<String> includes = new ArrayList<>();

    public PackConfig() {
    }

    public PackConfig(PackedObject po) {
        enableFlag = po.getBoolean("enable", false);
        launchTaskId = po.getInt("launch", -1);
        includes = po.getStringList("inc");
    }

    public PackedObject serialize(int flags) {
        PackedObject po = new PackedObject(getKey(), getFormatVersion());
        po.putBoolean("enable", enableFlag);
        po.putInt("launch", launchTaskId);
        po.putStringList("inc", includes);
        return po;
    }

    /** Whether the pack starts with logging and profiles on. */
    public boolean getEnableFlag() { return enableFlag; }

    /** The task the pack runs when launched. */
    public int getLaunchTaskId() { return launchTaskId; }

    /** Whether the pack carries this plugin package itself. */
    public boolean includes(String packageName) { return includes.contains(packageName); }
}

package net.ixletro.android.taskerm;

/**
 * A switch: 0 off, 1 on, and for some actions 2 toggle.
 */
public class BoolArg extends ArgBase {
    private int value;

    public static String getTypeName() { return "Bool"; }
    public static int getVersion() { return 1; }

    /** Arguments named f... are flags, written as 0/1 instead of false/true. */
    public static boolean isFlag(String argName) { return argName.startsWith("f"); }

    public BoolArg() {
    }

    public BoolArg(int value) {
        this.value = value;
    }

    public BoolArg(PackedObject po) {
        this(po, false);
    }

    public BoolArg(PackedObject po, boolean isFlag) {
        super(po, getTypeName(), getVersion());
        if (po != null) value = isFlag || !po.containsKey("set") ? po.getInt("val", 0) : (po.readBoolean("set") ? 1 : 0);
    }

    public boolean getBoolean() { return value != 0; }

    public int getValueAsInt() { return value; }

    @Override
    public PackedObject pack(int parentVersion) {
        return pack(parentVersion, false);
    }

    /** A plain on/off switch that is not a flag is written as set=true/false. */
    public PackedObject pack(int parentVersion, boolean isFlag) {
        PackedObject po = new PackedObject(getTypeName(), getVersion());
        packBase(po, parentVersion);
        if (isFlag || value > 1) po.putInt("val", value);
        else po.putBoolean("set", value == 1);
        return po;
    }
}

package net.ixletro.android.taskerm;

public class LongArg extends ArgBase {
    private long value;

    public static String getTypeName() { return "Long"; }
    public static int getVersion() { return 1; }

    public LongArg() {
    }

    public LongArg(PackedObject po) {
        super(po, getTypeName(), getVersion());
        if (po != null) value = po.getLong("val", 0);
    }

    @Override
    public PackedObject pack(int parentVersion) {
        PackedObject po = new PackedObject(getTypeName(), getVersion());
        packBase(po, parentVersion);
        po.putLong("val", value);
        return po;
    }
}

package net.ixletro.android.taskerm;

public class StringArg extends ArgBase {
    private String value;

    public static String getTypeName() { return "Str"; }
    public static int getVersion() { return 1; }

    public StringArg() {
    }

    public StringArg(String value) {
        this.value = value;
    }

    public StringArg(PackedObject po) {
        super(po, getTypeName(), getVersion());
        if (po != null) value = po.getString("val", null);
    }

    public String getValue() { return value; }

    public void setValue(String value) { this.value = value; }

    @Override
    public PackedObject pack(int parentVersion) {
        PackedObject po = new PackedObject(getTypeName(), getVersion());
        packBase(po, parentVersion);
        if (value != null) po.putString("val", value);
        return po;
    }
}

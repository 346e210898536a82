package net.ixletro.android.taskerm;

/** A file path. */
public class FileArg extends ArgBase {
    private String path;

    public static String getTypeName() { return "File"; }
    public static int getVersion() { return 1; }

    public FileArg() {
    }

    public FileArg(PackedObject po) {
        super(po, getTypeName(), getVersion());
        if (po != null) path = po.getString("path", null);
    }

    @Override
    public PackedObject pack(int parentVersion) {
        PackedObject po = new PackedObject(getTypeName(), getVersion());
        packBase(po, parentVersion);
        if (path != null) po.putString("path", path);
        return po;
    }
}

package net.ixletro.android.taskerm;

/**
 * An argument of an action, stored as a sub-object of the action under arg0, arg1, ...
 */
public abstract class ArgBase {
    public ArgBase() {
    }

    /** Checks that po, when given, holds this type. */
    public ArgBase(PackedObject po, String type, int version) {
        if (po != null) po.expectType(type, version);
    }

    /** Keeps the parent's version with the packed argument. */
    protected void packBase(PackedObject po, int parentVersion) {
        po.setVersion(parentVersion);
    }

    public abstract PackedObject pack(int parentVersion);

    public PackedObject toParams(int versionCode) {
        return pack(versionCode);
    }
}

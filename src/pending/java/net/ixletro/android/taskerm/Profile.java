package net.ixletro.android.taskerm;

/**
 * A profile as stored in the app's data: its id, contexts and tasks, kept as read so that saving
 * writes it back unchanged.
 */
public class Profile implements Storable {
    /** A profile's state as the run log records it. */
    public enum Status { Active, Inactive }

    private final PackedObject data;

    public static String getTypeName() { return "Profile"; }
    public static int getVersion() { return 1; }

    public Profile(PackedObject po) {
        po.expectType(getTypeName(), getVersion());
        data = po;
    }

    public int getId() { return data.getInt("id", -1); }

    public String getName() { return data.getString("name", null); }

    /** Whether one of the profile's contexts (its child objects) has this code. */
    public boolean hasContextCode(int code) {
        for (String key : data.keys()) {
            if (data.getSubBundle(key) != null && data.getObject(key).getInt("code", -1) == code)
                return true;
        }
        return false;
    }

    @Override
    public PackedObject serialize(int flags) { return data; }
}

package net.ixletro.android.taskerm;

/**
 * A profile context read from the profile's data: its code, optional name and configuration.
 */
public abstract class PackedContext implements SubContext {
    protected final PackedObject data;
    private final int type;
    private final int profileId;

    PackedContext(PackedObject data, int type, int profileId) {
        this.data = data;
        this.type = type;
        this.profileId = profileId;
    }

    public int getType() { return type; }

    public int getCode() { return data.getInt("code", -1); }

    public boolean hasName() { return getName() != null && getName().length() > 0; }

    public String getName() { return data.getString("name", null); }

    /** Argument i as a number (0 when it is empty or not a number). */
    public IntArg getIntArg(int i) {
        Integer value = StorageUtil.parseInteger(data.getString("arg" + i, ""));
        return new IntArg(value == null ? 0 : value);
    }

    public StringArg getStringArg(int i) { return new StringArg(data.getString("arg" + i, "")); }

    /** Sets argument i, the data an event that occurred carries. */
    public void putData(int i, Object value) { data.putString("arg" + i, String.valueOf(value)); }

    public boolean hasProblem() { return false; }

    /** What the context checks, for a profile without a name. */
    abstract String summary(android.content.Context context);

    public boolean isActive() {
        for (int id : MonitorService.getActiveProfileIds()) if (id == profileId) return true;
        return false;
    }
}

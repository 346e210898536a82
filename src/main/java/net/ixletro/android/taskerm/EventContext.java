package net.ixletro.android.taskerm;

import android.content.res.Resources;

/** An event the profile waits for, by code, with its arguments. */
public class EventContext extends PackedContext {
    public static String getTypeName() { return "Event"; }

    EventContext(PackedObject data, int profileId) { super(data, 7, profileId); }

    /** An event that occurred, with this code; putData adds what it carries. */
    public EventContext(int code) {
        this(new PackedObject(getTypeName(), 1), -1);
        data.putInt("code", code);
    }

    public boolean hasProblem() {
        return getCode() >= PluginRegistry.FIRST_CODE && !PluginRegistry.isKnown(PluginRegistry.PluginInfo.Event, getCode());
    }

    public String describe(Resources res) { return describeCode(data, "Event"); }

    /** The arguments, comma-joined; empty when there are none. */
    public String describeConfig(Resources res, boolean all) { return describeArgs(data); }

    static String describeCode(PackedObject data, String kind) {
        String label = data.getString("label", null);
        return label != null ? label : kind + " " + data.getInt("code", -1);
    }

    static String describeArgs(PackedObject data) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; data.containsKey("arg" + i); i++) {
            if (i > 0) sb.append(", ");
            sb.append(data.getString("arg" + i, ""));
        }
        return sb.toString();
    }

    String summary(android.content.Context context) { return describe(context.getResources()); }
}

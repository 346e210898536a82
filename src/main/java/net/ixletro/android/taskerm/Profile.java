package net.ixletro.android.taskerm;

import android.content.Context;

/**
 * A profile as stored in the app's data: its id, contexts and tasks, kept as read so that saving
 * writes it back unchanged.
 */
public class Profile implements Storable, ExportableItem {
    /** A profile's state as the run log records it. */
    public enum Status { Active, Inactive }

    /** Where listed profiles come from: the user's own data. */
    public enum Source { User }

    private final PackedObject data;
    private final java.util.ArrayList<SubContext> subContexts = new java.util.ArrayList<>();

    public static String getTypeName() { return "Profile"; }
    public static int getVersion() { return 1; }

    public Profile(PackedObject po) {
        po.expectType(getTypeName(), getVersion());
        data = po;
        int states = 0;
        for (int i = 0; po.containsKey("ctx" + i); i++) {
            PackedObject c = po.getObject("ctx" + i);
            String type = c.getType();
            if (TimeContext.getTypeName().equals(type)) subContexts.add(new TimeContext(c, getId()));
            else if (LocationContext.getTypeName().equals(type)) subContexts.add(new LocationContext(c, getId()));
            else if (EventContext.getTypeName().equals(type)) subContexts.add(new EventContext(c, getId()));
            else if (ConditionContext.getTypeName().equals(type) && states < 3) subContexts.add(new ConditionContext(c, 4 + states++, getId()));
        }
    }

    public boolean hasName() { return getName() != null && getName().length() > 0; }
    public String getName() { return data.getString("name", null); }
    /** The name, else the id, for logs. */
    public String getLabel() { return hasName() ? getName() : String.valueOf(getId()); }

    public boolean isEnabled() { return data.getBoolean("on", true); }
    public void enable() { data.putBoolean("on", true); }
    public void disable() { data.putBoolean("on", false); }
    public boolean isCollapsed() { return data.getBoolean("coll", false); }
    public boolean isActive() {
        for (int id : MonitorService.getActiveProfileIds()) if (id == getId()) return true;
        return false;
    }

    /** How many of the profile's contexts are not met. */
    public int getInactiveCount() {
        int count = 0;
        for (SubContext sc : subContexts) if (!sc.isActive()) count++;
        return count;
    }

    /** Locked itself, and locked because its project is. */
    public boolean getLockState() { return data.getBoolean("lock", false); }
    public boolean getLockMode() { return data.getBoolean("lockI", false); }

    public int getSubContextCount() { return subContexts.size(); }
    public SubContext getSubContext(int i) { return subContexts.get(i); }
    public SubContext getSubContextOfType(int type) {
        for (SubContext sc : subContexts) if (sc.getType() == type) return sc;
        return null;
    }

    /** Task 0 runs on entry, task 1 on exit. */
    public boolean hasTask(int i) { return data.containsKey("tid" + i); }
    public int getTaskId(int i) { return data.getInt("tid" + i, -1); }

    /** An event has no exit, so an event profile's second task also runs on entry. */
    public boolean usesEnterIcon(Context context) { return getSubContextOfType(7) != null; }

    /** The contexts' names or descriptions, joined. */
    public String describe(Context context, boolean a, boolean b, boolean c) {
        StringBuilder sb = new StringBuilder();
        for (SubContext sc : subContexts) {
            if (sb.length() > 0) sb.append(", ");
            sb.append(sc.hasName() ? sc.getName() : ((PackedContext) sc).summary(context));
        }
        return sb.toString();
    }

    public int getId() { return data.getInt("id", -1); }

    /** Whether one of the profile's contexts (its child objects) has this code. */
    public boolean hasContextCode(int code) {
        for (String key : data.keys()) {
            if (data.getSubBundle(key) != null && data.getObject(key).getInt("code", -1) == code)
                return true;
        }
        return false;
    }

    /** A copy of the data: writing it (PackedObject.toXmlString) consumes its type keys. */
    @Override
    public PackedObject serialize(int flags) { return new PackedObject(data.getBundle().deepCopy()); }

    @Override
    public String getType() { return getTypeName(); }
    @Override
    public android.os.Bundle getPacked() { return serialize(0).getBundle(); }
    @Override
    public com.fenvolia.taskerm.datashare.export.ShareExtras getShareExtras() { return com.fenvolia.taskerm.datashare.export.ShareExtras.fromBundle(data); }
    @Override
    public void setShareExtras(com.fenvolia.taskerm.datashare.export.ShareExtras extras) { com.fenvolia.taskerm.datashare.export.ShareExtras.toBundle(data, extras, 0); }

    /** The contexts, then the tasks that run on entry and exit. */
    @Override
    public String getDescription(Context context, ProfileStore store) {
        StringBuilder sb = new StringBuilder(describe(context, false, false, false));
        for (int i = 0; i < 2; i++) {
            Task task = hasTask(i) ? store.getTask(getTaskId(i)) : null;
            if (task != null) sb.append("\n").append(i == 0 ? "-> " : "<- ").append(task.isNamed() ? task.getName() : task.getDescription(context, store));
        }
        return sb.toString();
    }
}

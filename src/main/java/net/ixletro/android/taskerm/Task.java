package net.ixletro.android.taskerm;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of actions run in order, with an id, an optional name, icon and category.
 */
public class Task implements Storable, ExportableItem {
    public enum Status { Running, RejBad, RejMaxQ, ExitErr, ExitOK }
    /** The order of a task list: Alpha by name. */
    public enum SortOrder { Alpha }

    private int id = -1;
    private String name, category, group;
    private ActionIcon icon = new ActionIcon();
    private int type, timeout = -1;
    private boolean locked, lockImplicit, stayAwake;
    private int priority = 5, collision;
    private final ArrayList<Action> actions = new ArrayList<>();
    private Timer timer;
    private com.fenvolia.taskerm.datashare.export.ShareExtras shareExtras;

    public static String getTypeName() { return "Task"; }
    public static int getVersion() { return 1; }

    public Task() {
    }

    public Task(PackedObject po) {
        po.expectType(getTypeName(), getVersion());
        id = po.getInt("id", -1);
        name = po.getString("name", null);
        category = po.getString("cat", null);
        group = po.getString("group", null);
        type = po.getInt("type", 0);
        timeout = po.getInt("timeout", -1);
        locked = po.getBoolean("lock", false);
        lockImplicit = po.getBoolean("lockI", false);
        priority = po.getInt("pri", 5);
        collision = po.getInt("rty", 0);
        stayAwake = po.getBoolean("stayawake", false);
        if (po.containsKey("icon")) icon = new ActionIcon(po.getObject("icon"));
        if (po.containsKey("timer")) timer = new Timer(po.getObject("timer"));
        for (int i = 0; po.containsKey("act" + i); i++) actions.add(new Action(po.getObject("act" + i)));
        shareExtras = com.fenvolia.taskerm.datashare.export.ShareExtras.fromBundle(po);
    }

    @Override
    public PackedObject serialize(int flags) {
        PackedObject po = new PackedObject(getTypeName(), getVersion());
        po.putInt("id", id);
        if (name != null) po.putString("name", name);
        if (category != null) po.putString("cat", category);
        if (group != null) po.putString("group", group);
        if (type != 0) po.putInt("type", type);
        if (timeout != -1) po.putInt("timeout", timeout);
        if (locked) po.putBoolean("lock", true);
        if (lockImplicit) po.putBoolean("lockI", true);
        if (priority != 5) po.putInt("pri", priority);
        if (collision != 0) po.putInt("rty", collision);
        if (stayAwake) po.putBoolean("stayawake", true);
        if (!icon.isEmpty()) po.putObject("icon", icon.pack(flags));
        if (timer != null) po.putObject("timer", timer.serialize(flags));
        po.putObjectList("act", actions, flags);
        com.fenvolia.taskerm.datashare.export.ShareExtras.toBundle(po, shareExtras, flags);
        return po;
    }

    public int getId() { return id; }
    void setId(int id) { this.id = id; }

    public boolean isNamed() { return name != null && name.length() > 0; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }

    public String getCategory() { return category; }
    public void setCategory(String category) { this.category = category; }
    public String getGroup() { return group; }
    public void setGroup(String group) { this.group = group; }
    public void setType(int type) { this.type = type; }
    /** Shown in the lists: not the hidden wrapper (type 2) that a widget makes for a task. */
    public boolean isVisible() { return type != 2; }
    /** A timer widget's countdown, or null. */
    public Timer getTimer() { return timer; }
    public void setTimer(Timer timer) { this.timer = timer; }
    /** Seconds the task may run; -1 for no limit. */
    public void setTimeout(int seconds) { timeout = seconds; }

    /** Locked itself, and locked because its project is. */
    public boolean getLockState() { return locked; }
    public boolean getLockMode() { return lockImplicit; }

    /** A plugin action whose plugin is no longer installed. */
    public boolean hasProblem(android.content.Context context) {
        for (Action a : actions)
            if (a.getCode() >= PluginRegistry.FIRST_CODE && !PluginRegistry.isKnown(PluginRegistry.PluginInfo.Action, a.getCode())) return true;
        return false;
    }

    /** Run priority (0-50), what to do when the task is already running, keep the device awake. */
    public int getPriority() { return priority; }
    public void setPriority(int priority) { this.priority = priority; }
    public int getCollision() { return collision; }
    public void setCollision(int collision) { this.collision = collision; }
    public boolean isStayAwake() { return stayAwake; }
    public void setStayAwake(boolean stayAwake) { this.stayAwake = stayAwake; }

    public ActionIcon getIcon() { return icon; }
    public void setIcon(ActionIcon icon) { this.icon = icon; }

    public void addAction(Action action) { actions.add(action); }
    public Action getAction(int i) { return actions.get(i); }
    public int getActionCount() { return actions.size(); }
    public List<Action> getActions() { return actions; }

    @Override
    public String getType() { return getTypeName(); }
    @Override
    public android.os.Bundle getPacked() { return serialize(0).getBundle(); }
    @Override
    public com.fenvolia.taskerm.datashare.export.ShareExtras getShareExtras() { return shareExtras; }
    @Override
    public void setShareExtras(com.fenvolia.taskerm.datashare.export.ShareExtras extras) { shareExtras = extras; }

    /** The actions' summaries, one a line. */
    @Override
    public String getDescription(android.content.Context context, ProfileStore data) {
        StringBuilder sb = new StringBuilder();
        for (Action a : actions) sb.append(sb.length() > 0 ? "\n" : "").append(a.getSummary(context.getResources()));
        return sb.toString();
    }

    public void run(android.content.Context context) { ExecuteService.runTask(context, this); }
}

package net.ixletro.android.taskerm;

import android.content.res.Resources;

import java.util.ArrayList;

/**
 * One step of a task: an action code, its arguments by index (arg0, arg1, ...), an optional
 * label and the conditions under which it runs.
 */
public class Action implements Storable {
    public enum Status { OK, IfFail, Disabled }

    private final int code;
    private String label;
    private Status status = Status.OK;
    private final ArrayList<ArgBase> args = new ArrayList<>();
    private final Conditions conditions = new Conditions();
    /** Script text loaded for the action (JavaScript actions); not stored. */
    private String script;

    public static String getTypeName() { return "Action"; }
    public static int getVersion() { return 1; }

    public Action(int code) {
        this.code = code;
    }

    public Action(PackedObject po) {
        po.expectType(getTypeName(), getVersion());
        code = po.getInt("code", -1);
        label = po.getString("label", null);
        status = Status.values()[po.getInt("se", 0)];
        for (String key : po.keys()) {
            if (key.matches("arg\\d+")) setArgAt(Integer.parseInt(key.substring(3)), unpackArg(po.getObject(key)));
        }
        for (int i = 0; po.containsKey("if" + i); i++) conditions.add(new Condition(po.getObject("if" + i)));
    }

    private static ArgBase unpackArg(PackedObject po) {
        String type = po.getType();
        if (type.equals(StringArg.getTypeName())) return new StringArg(po);
        if (type.equals(IntArg.getTypeName())) return new IntArg(po);
        if (type.equals(BoolArg.getTypeName())) return new BoolArg(po);
        if (type.equals(LongArg.getTypeName())) return new LongArg(po);
        if (type.equals(FileArg.getTypeName())) return new FileArg(po);
        if (type.equals(AppArg.getTypeName())) return new AppArg(po);
        if (type.equals(ActionIcon.getTypeName())) return new ActionIcon(po);
        if (type.equals(BundleArg.typeName())) return new BundleArg(po);
        TaskerLog.logError("Action", "unknown argument type " + type);
        return null;
    }

    @Override
    public PackedObject serialize(int flags) {
        PackedObject po = new PackedObject(getTypeName(), getVersion());
        po.putInt("code", code);
        if (label != null) po.putString("label", label);
        if (status != Status.OK) po.putInt("se", status.ordinal());
        for (int i = 0; i < args.size(); i++) {
            if (args.get(i) != null) po.putObject(ArgTable.argKey(i), args.get(i).pack(flags));
        }
        for (int i = 0; i < conditions.size(); i++) po.putObject("if" + i, conditions.get(i).toParams(flags));
        return po;
    }

    public int getCode() { return code; }

    /** OK: a failure stops the task; IfFail: the task goes on after a failure; Disabled: skipped. */
    public Status getStatus() { return status; }
    public void setStatus(Status status) { this.status = status; }

    public String getName() { return ActionSpecs.getActionName(code); }

    /** The argument's value as shown in lists; "" when it isn't set. */
    public String getArgText(Resources res, int i) {
        ArgBase a = hasArg(i) ? args.get(i) : null;
        if (a instanceof StringArg) return StorageUtil.nullToEmpty(((StringArg) a).getValue());
        if (a instanceof IntArg) return ((IntArg) a).getText();
        if (a instanceof BoolArg) return String.valueOf(((BoolArg) a).getBoolean());
        if (a instanceof AppArg) return ((AppArg) a).getLabel();
        if (a instanceof ActionIcon) return StorageUtil.nullToEmpty(((ActionIcon) a).getResourceName());
        return "";
    }

    /** The action as stored, as XML. */
    public String getBundleString(int flags) { return serialize(flags).toXmlString(flags); }

    /** The label, else the name. */
    public String getShortText() { return hasLabel() ? label : getName(); }

    /** The name and every set argument. */
    public String getSummary(Resources res) {
        StringBuilder sb = new StringBuilder(getName());
        int start = sb.length();
        for (int i = 0; i < getArgCount(); i++) if (hasArg(i)) sb.append(sb.length() == start ? " " : ", ").append(getArgText(res, i));
        return sb.toString();
    }

    public boolean hasLabel() { return label != null && label.length() > 0; }
    public String getLabel() { return label; }

    public int getArgCount() { return args.size(); }

    public boolean hasArg(int i) { return i < args.size() && args.get(i) != null; }

    /** Whether any argument from index i on is set. */
    public boolean hasArgsFrom(int i) {
        for (; i < args.size(); i++) if (args.get(i) != null) return true;
        return false;
    }

    private void setArgAt(int i, ArgBase arg) {
        while (args.size() <= i) args.add(null);
        args.set(i, arg);
    }

    public StringArg getStringArg(int i) { return (StringArg) args.get(i); }
    public IntArg getIntArg(int i) { return (IntArg) args.get(i); }
    public BoolArg getBoolArg(int i) { return (BoolArg) args.get(i); }
    public AppArg getAppArg(int i) { return (AppArg) args.get(i); }
    public ArgBase getArg(int i) { return args.get(i); }

    public void setString(int i, String value) { setArgAt(i, new StringArg(value)); }
    public void setInt(int i, int value) { setArgAt(i, new IntArg(value)); }
    public void setBool(int i, boolean value) { setArgAt(i, new BoolArg(value ? 1 : 0)); }
    /** 0 off, 1 on, 2 toggle. */
    public void setSwitch(int i, int value) { setArgAt(i, new BoolArg(value)); }
    public void setIcon(int i, ActionIcon icon) { setArgAt(i, icon); }
    public void setApp(int i, String packageName, String className, String label) {
        setArgAt(i, new AppArg(packageName, className, label));
    }

    /** The conditions that must all hold for the action to run. */
    public static class Conditions extends ArrayList<Condition> {
        public String describe(Resources res) {
            StringBuilder sb = new StringBuilder();
            for (Condition c : this) sb.append(sb.length() > 0 ? ", " : "").append(c.describe(res));
            return sb.toString();
        }
    }

    public boolean hasConditions() { return !conditions.isEmpty(); }
    public Conditions getConditions() { return conditions; }

    public boolean hasScript() { return script != null; }
    public String getScript() { return script; }
    public void setScript(String script) { this.script = script; }
}

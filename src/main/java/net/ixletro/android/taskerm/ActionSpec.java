package net.ixletro.android.taskerm;

/**
 * What an action is: its code, name, category, flags, help page and arguments. Each argument is
 * given as five values: type (0 number, 1 text, 2 app, 3 switch, 5 output variables), label
 * resource, spec ("min:max:default" for a number, "t:1:?" and the like for text), and two ints.
 * A new spec is listed in ActionSpecs under its code.
 */
public class ActionSpec {
    public final int code;
    public final int nameRes, categoryCode, flags;
    public final String helpAnchor;
    private final Object[] args;

    public ActionSpec(int code, int nameRes, int categoryCode, int flags, String helpAnchor, Object... args) {
        this.code = code;
        this.nameRes = nameRes;
        this.categoryCode = categoryCode;
        this.flags = flags;
        this.helpAnchor = helpAnchor;
        this.args = args;
        ActionSpecs.register(this);
    }

    public int getTaskerCode() { return code; }

    public int getArgCount() { return args.length / 5; }

    public int getArgType(int i) { return (Integer) args[i * 5]; }

    public int getArgLabel(int i) { return (Integer) args[i * 5 + 1]; }

    public String getArgSpec(int i) { return (String) args[i * 5 + 2]; }
}

package net.ixletro.android.taskerm;

import android.content.Context;
import android.os.Bundle;

/**
 * A number, or a variable whose value is the number when the action runs.
 */
public class IntArg extends ArgBase {
    private int value;
    private String var;

    public static String getTypeName() { return "Int"; }
    public static int getVersion() { return 1; }

    public IntArg() {
    }

    public IntArg(int value) {
        this.value = value;
    }

    public IntArg(PackedObject po) {
        super(po, getTypeName(), getVersion());
        if (po != null) {
            value = po.getInt("val", 0);
            var = po.getString("var", null);
        }
    }

    public int getValue() { return value; }

    /** The variable, or the number. */
    public String getText() { return var != null ? var : String.valueOf(value); }

    /** A number sets the value; other text is a variable name. */
    public void setValue(String s) {
        Integer i = StorageUtil.parseInteger(s);
        if (i == null) var = s;
        else {
            value = i;
            var = null;
        }
    }

    /** The value, or the variable's value; null when the variable's value is not a number. */
    public Integer resolve(Context context, Bundle vars) {
        if (var == null) return value;
        return StorageUtil.parseInteger(EditConstants.expand(context, var, false, false, false, false, null, vars));
    }

    @Override
    public PackedObject pack(int parentVersion) {
        PackedObject po = new PackedObject(getTypeName(), getVersion());
        packBase(po, parentVersion);
        po.putInt("val", value);
        if (var != null) po.putString("var", var);
        return po;
    }
}

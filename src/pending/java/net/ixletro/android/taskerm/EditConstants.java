package net.ixletro.android.taskerm;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Variables: a name is % then a letter then letters, digits or _. An all-lowercase name is local
 * to a task (kept in the task's Bundle, keys with the %); any capital makes it global (kept in the
 * app's globals preferences). Expansion replaces the names that have values and leaves the others
 * as written.
 */
public class EditConstants {
    static final Pattern VAR_PATTERN = Pattern.compile("%[A-Za-z][A-Za-z0-9_]*");
    private static final String GLOBALS = "globals";

    public static boolean isValidVarName(String name) {
        return name != null && VAR_PATTERN.matcher(name).matches();
    }

    public static boolean isLocalName(String name) {
        return isValidVarName(name) && name.equals(name.toLowerCase());
    }

    private static SharedPreferences globals(Context c) {
        return c.getSharedPreferences(GLOBALS, Context.MODE_PRIVATE);
    }

    /** The global's value, or null when it is not set. */
    public static String getGlobalValue(Context c, String name) {
        return globals(c).getString(name, null);
    }

    /** A null value clears the global. */
    public static void setGlobalValue(Context c, String name, String value, String caller) {
        TaskerLog.logInfo("Vars", caller + ": " + name + " -> " + value);
        if (value == null) globals(c).edit().remove(name).apply();
        else globals(c).edit().putString(name, value).apply();
    }

    /** The value of a local or global name, or null when it is not set. */
    private static String getValue(Context c, String name, Bundle vars) {
        if (isLocalName(name)) return vars == null ? null : vars.getString(name);
        return getGlobalValue(c, name);
    }

    public static boolean checkVariableSet(Context c, String name, Bundle vars) {
        return isValidVarName(name) && getValue(c, name, vars) != null;
    }

    /**
     * Replaces each variable in s that has a value. With format JSON a value is escaped to go
     * inside a JSON string.
     */
    public static String expand(Context c, String s, boolean doMaths, boolean caseSensitive, boolean newTest,
                                boolean forDisplay, ArgValues.ArgFormat format, Bundle vars) {
        if (s == null) return null;
        StringBuffer sb = new StringBuffer();
        Matcher m = VAR_PATTERN.matcher(s);
        while (m.find()) {
            String val = getValue(c, m.group(), vars);
            if (val == null) val = m.group();
            else if (format == ArgValues.ArgFormat.JSON) val = val.replace("\\", "\\\\").replace("\"", "\\\"");
            m.appendReplacement(sb, Matcher.quoteReplacement(val));
        }
        return m.appendTail(sb).toString();
    }
}

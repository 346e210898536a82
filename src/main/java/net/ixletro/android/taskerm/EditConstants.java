package net.ixletro.android.taskerm;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import java.util.List;
import java.util.Set;
import java.util.TreeSet;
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

    /** Global variables that the app fills itself, by name without the %; the user can't set them. */
    private static final java.util.Set<String> builtIns = new java.util.HashSet<>();

    public static String formatBoolean(boolean b) { return String.valueOf(b); }

    public static boolean isBuiltIn(String name) {
        return builtIns.contains(name.startsWith("%") ? name.substring(1) : name);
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
     * inside a JSON string. The four flags (maths on numeric tests, case, new test, display) change
     * nothing here yet.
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

    public static final String PREFIX = "%";
    private static final Pattern REF_PATTERN = Pattern.compile("(%[A-Za-z][A-Za-z0-9_]*)\\((.+)\\)");
    private static final Pattern ELEMENT_PATTERN = Pattern.compile("(%[A-Za-z][A-Za-z0-9_]*?)[0-9]+");

    /** A name, or an array element reference such as %arr(2) or %arr(%i). */
    public static boolean isNameOrReference(String name) {
        Matcher m = REF_PATTERN.matcher(name);
        return isValidVarName(name) || (m.matches() && isValidVarName(m.group(1)));
    }

    /** %arr(%i) with %i 3 gives %arr3; a plain name stays. */
    public static String resolveLocalName(Context c, String name, Bundle vars, String caller) {
        Matcher m = REF_PATTERN.matcher(name);
        if (!m.matches()) return name;
        String resolved = m.group(1) + replaceVars(c, m.group(2), vars).trim();
        TaskerLog.logDebug("Vars", caller + ": " + name + " -> " + resolved);
        return resolved;
    }

    /** A name ending in digits after its base, such as %arr12. */
    public static boolean isArrayElement(String name) {
        return isValidVarName(name) && ELEMENT_PATTERN.matcher(name).matches();
    }

    /** %arr12 gives %arr. */
    public static String getArrayBase(String name) {
        Matcher m = ELEMENT_PATTERN.matcher(name);
        return m.matches() ? m.group(1) : name;
    }

    /** The name without its %, for use in a script. */
    public static String toJsName(String name) {
        return name.startsWith(PREFIX) ? name.substring(1) : name;
    }

    public static String replaceVars(Context c, String s, Bundle vars) {
        return expand(c, s, false, false, false, false, null, vars);
    }

    /** The local's value, or its name when it is not set. */
    public static String getLocalValue(Context c, String name, Bundle vars) {
        return replaceVars(c, name, vars);
    }

    /** The variables a task started from here begins with: a copy of these. */
    public static Bundle getVarsForTask(Bundle vars) {
        return vars == null ? new Bundle() : new Bundle(vars);
    }

    /** Clears the variable a called task will return into. */
    public static void prepareReturnVar(String name, Bundle vars) {
        if (isLocalName(name)) vars.remove(name);
    }

    public static Set<String> getGlobalVarNames(Context c) {
        return new TreeSet<>(globals(c).getAll().keySet());
    }

    /** Sets a local in vars or a global; a null value clears it. */
    public static void setVariable(Context c, String name, String value, boolean logChange, Bundle vars, String caller) {
        if (!isValidVarName(name)) {
            TaskerLog.logError("Vars", caller + ": bad variable name " + name);
        } else if (isLocalName(name)) {
            if (logChange) TaskerLog.logInfo("Vars", caller + ": " + name + " -> " + value);
            if (value == null) vars.remove(name);
            else vars.putString(name, value);
        } else {
            setGlobalValue(c, name, value, caller);
        }
    }

    /** Removes base1, base2, ... */
    public static void clearVarArray(Context c, String base, Bundle vars) {
        for (int i = 1; getValue(c, base + i, vars) != null; i++) setVariable(c, base + i, null, false, vars, "clearArray");
    }

    /** Sets base<index>; an index past the end (e.g. Integer.MAX_VALUE) appends. */
    public static void setArrayElement(Context c, String base, int index, String value, boolean logChange, Bundle vars) {
        int end = 1;
        while (getValue(c, base + end, vars) != null) end++;
        setVariable(c, base + Math.min(index, end), value, logChange, vars, "setArrayElement");
    }

    /** Replaces the array base1, base2, ... with values. */
    public static void setArray(Context c, String base, List<String> values, Bundle vars) {
        clearVarArray(c, base, vars);
        for (int i = 0; i < values.size(); i++) setVariable(c, base + (i + 1), values.get(i), false, vars, "setArray");
    }

    /** The variables named in text (with their %): globals, and locals when withLocals. */
    public static Set<String> collectVar(String text, boolean withLocals) {
        Set<String> names = new TreeSet<>();
        collectVar(text, names, withLocals, false);
        return names;
    }

    /** Adds the variables named in text to names: globals, locals when withLocals, built-ins when withBuiltIns. */
    public static void collectVar(String text, Set<String> names, boolean withLocals, boolean withBuiltIns) {
        if (text == null) return;
        Set<String> found = new TreeSet<>();
        scanVars(VAR_PATTERN, text, found, true, withLocals);
        for (String name : found) if (withBuiltIns || !isBuiltIn(name)) names.add(name);
    }

    /** The variables named in the action's arguments, as collectVar(String, boolean). */
    public static Set<String> collectVar(Action action, boolean withLocals) {
        Set<String> names = new TreeSet<>();
        collectVar(action, names, withLocals, false);
        return names;
    }

    public static void collectVar(Action action, Set<String> names, boolean withLocals, boolean withBuiltIns) {
        for (int i = 0; i < action.getArgCount(); i++)
            if (action.hasArg(i)) collectVar(action.getArgText(null, i), names, withLocals, withBuiltIns);
    }

    /** The built-in variable at index in name order, or "" past the end. */
    public static String getBuiltinVarName(int index) {
        List<String> names = new java.util.ArrayList<>(new TreeSet<>(builtIns));
        return index < names.size() ? PREFIX + names.get(index) : "";
    }

    /** The global names that pattern finds in text (with their %); locals too when withLocals. */
    public static Set<String> scanGlobals(Pattern pattern, String text, boolean withLocals) {
        Set<String> names = new TreeSet<>();
        scanVars(pattern, text, names, true, withLocals);
        return names;
    }

    /** Adds to names each name that pattern finds in text, globals when globals and locals when locals. */
    public static void scanVars(Pattern pattern, String text, Set<String> names, boolean globals, boolean locals) {
        Matcher m = pattern.matcher(text);
        while (m.find()) {
            String name = m.group().startsWith(PREFIX) ? m.group() : PREFIX + m.group();
            if (isLocalName(name) ? locals : globals) names.add(name);
        }
    }
}

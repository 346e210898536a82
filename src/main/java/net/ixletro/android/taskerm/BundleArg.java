/*
 * Wraps an Android Bundle as an argument that can be stored as a PackedObject. pack flattens each
 * extra to a string plus a "<key>-type" entry holding its class name, and the PackedObject
 * constructor reverses this by parsing each string back to the recorded type. withReplacements
 * returns a working copy for use: "<null>" strings become real nulls, keys marked for replacement
 * have their string values expanded when a Context is given, and the extras can be nested under
 * the plugin bundle key. The stored bundle is shared by reference through setBundle and getBundle.
 */
package net.ixletro.android.taskerm;

import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Set;

public class BundleArg extends ArgBase implements ConfigSource {
    Bundle bundle;

    /**
     * Passed as the type name both to the super constructor and to the PackedObject that pack
     * creates, so the two must agree.
     */
    public static String typeName() {
        return "Bundle";
    }

    /**
     * Expands one string with EditConstants.expand; a key listed in nameReplaceKeys gets the JSON
     * expand format and any other key gets null.
     */
    private String replaceValue(Context context, String key, String val, String[] nameReplaceKeys, Bundle extras) {
        // if key has string speficied for name replacing, then set expandFormat to JSON
        return EditConstants.expand(context, val, false, false, true, false,
                StorageUtil.containsString(key, nameReplaceKeys) ? ArgValues.ArgFormat.JSON : null,
                extras);
    }

    public static int version() {
        return 1;
    }

    /**
     * A null bundle makes hasBundle false, getBlurb return "" and pack write no "val" entry.
     */
    public BundleArg() {
        bundle = null;
    }

    /**
     * Rebuilds the bundle from the "val" sub-bundle written by pack. The "-type" entries are
     * metadata, not extras. A key with no type entry, or with an unrecognised class, is restored
     * as a String. Numbers are parsed with the boxed-type constructors, so a value that doesn't
     * parse as its recorded type throws NumberFormatException.
     */
    public BundleArg(PackedObject po) {
        super(po, typeName(), version());
        if (po == null) {
            bundle = null;
        } else {
            // Without a "val" sub-bundle the bundle stays null rather than empty, matching pack,
            // which writes "val" only when a bundle is present.
            Bundle extrasBundle = po.getSubBundle("val");
            if (extrasBundle != null) {
                PackedObject.removeReservedKeys(extrasBundle);

                bundle = new Bundle();
                for (String key : extrasBundle.keySet()) {
                    if (!key.endsWith("-type")) {
                        String type = key + "-type";
                        // Every value is read as a String because pack stored each value in its
                        // string form; the type entry decides how it is parsed back.
                        String val = extrasBundle.getString(key);
                        if (extrasBundle.containsKey(type)) {
                            String classString = extrasBundle.getString(type);
                            // Class names are compared to getName() results, which are exactly
                            // what pack wrote; for example, "java.lang.Integer" with val "42"
                            // restores an int extra of 42.
                            if (classString.equals(Integer.class.getName())) {
                                Integer intVal = new Integer(val);
                                bundle.putInt(key, intVal);
                            } else if (classString.equals(Long.class.getName())) {
                                Long longVal = new Long(val);
                                bundle.putLong(key, longVal);
                            } else if (classString.equals(Float.class.getName())) {
                                Float floatVal = new Float(val);
                                bundle.putFloat(key, floatVal);
                            } else if (classString.equals(Double.class.getName())) {
                                Double doubleVal = new Double(val);
                                bundle.putDouble(key, doubleVal);
                            } else if (classString.equals(Boolean.class.getName())) {
                                Boolean boolVal = new Boolean(val);
                                bundle.putBoolean(key, boolVal);
                            } else if (classString.equals(String[].class.getName())) {
                                // For a String[] the stored value is the XML of a PackedObject
                                // holding the array under the same key, so it is re-parsed and the
                                // array is read back by that key.
                                PackedObject po2 = new PackedObject(val);
                                String[] sa = po2.getStringArray(key);
                                bundle.putStringArray(key, sa);
                            } else if (classString.equals(ArrayList.class.getName())) {
                                // ArrayList values use the same XML wrapping; if reading the list
                                // fails, the error is logged and the key is left out of the
                                // bundle.
                                PackedObject po2 = new PackedObject(val);
                                try {
                                    ArrayList<String> sal = po2.getStringList(key);
                                    bundle.putStringArrayList(key, sal);
                                } catch (Exception e) {
                                    TaskerLog.logException("ActionArgBundle", "unpack string array list key " + key, e);
                                }
                            } else {
                                // A recorded class with no branch above is kept as a String; for
                                // example, a Character 'x' comes back as the String "x".
                                bundle.putString(key, val);
                                if (!classString.equals(String.class.getName()))
                                    TaskerLog.logDebug("ActionArgBundle", "unhandled class " + classString + " for key " + key);
                            }
                        } else {
                            TaskerLog.logInfo("ActionArgBundle", "no type key for key " + key + ", assuming String");
                            bundle.putString(key, val);
                        }
                    }
                }
            }
        }
    }

    /**
     * Works on a copy made with putAll, so the stored bundle keeps its "<null>" markers and
     * unexpanded values. The copy is shallow, so arrays and lists are copied again before they are
     * edited.
     */
    public Bundle withReplacements(Context context, String caller, Bundle extras) {
        Bundle b = new Bundle();
        b.putAll(bundle);

        // replace "<null>" string values with real nulls
        Set<String> keys = b.keySet();
        if (keys != null && !keys.isEmpty()) {
            for (String key : keys) {
                Object val = b.get(key);
                if (key == null) {
                    TaskerLog.logError("ActionArgBundle", "ignoring null key, val " + val);
                } else {
                    // Only a value that is exactly the String "<null>" is changed; the key stays
                    // in the bundle with a null String value.
                    if (val != null && val.getClass().equals(String.class) && ((String)val).equals("<null>")) {
                        TaskerLog.logInfo("ActionArgBundle", "key: " + key + ": replace <null> String value with null");
                        b.putString(key, null);
                    }
                }
            }
        }

        // With a null context there is no expansion and clearMarkers does not run, so only the
        // "<null>" pass and the sub-bundle step apply.
        if (context != null) {
            // replaceKeys lists the keys whose values get expanded, and nameReplaceKeys lists the
            // keys among them that use JSON expansion.
            String[] replaceKeys = ArgValues.ArgReplacements.replaceKeys(b);
            String[] nameReplaceKeys = ArgValues.ArgReplacements.replaceKeysFor(b, ArgValues.ArgFormat.JSON);
            if (replaceKeys != null) {
                for (String key : replaceKeys) {
                    if (b.containsKey(key)) {
                        Object val = b.get(key);
                        if (val != null) {
                            // A String is written back only when expansion returns a non-null
                            // value that differs from the original.
                            if (val.getClass().equals(String.class)) {
                                String replaced = replaceValue(context, key, (String) val, nameReplaceKeys, extras);
                                if (replaced != null) {
                                    if (!replaced.equals(val)) {
                                        TaskerLog.logInfo("ActionArgBundle", caller + ": " + key + ": " + val + " -> " + replaced);
                                        b.putString(key, replaced);
                                    }
                                }
                            } else if (val.getClass().equals(String[].class)) {
                                String[] castVal = (String[]) val;
                                if (castVal != null) {
                                    // The array is copied before editing because the copy made by
                                    // putAll still shares the array object with the stored bundle.
                                    String[] copy = Arrays.copyOf(castVal, castVal.length);
                                    for (int i = 0; i < copy.length; i++) {
                                        String replaced = copy[i];
                                        String expanded = replaceValue(context, key, replaced, nameReplaceKeys, extras);
                                        if (expanded != null) {
                                            if (!expanded.equals(replaced)) {
                                                copy[i] = expanded;
                                            }
                                        }
                                    }
                                    b.putStringArray(key, copy);
                                }
                            } else if (val.getClass().equals(ArrayList.class)
                                    &&
                                    String.class.equals(VariableSubstituter.getGenericType(val.getClass()))) {
                                TaskerLog.logInfo("ActionArgBundle", caller + ": key " + key + ": is an ArrayList<String>");
                                ArrayList<String> castVal = (ArrayList<String>) val;
                                if (castVal != null) {
                                    // The list is copied for the same reason as the array above,
                                    // so the stored ArrayList is not changed.
                                    ArrayList<String> copy = new ArrayList<>(castVal);
                                    for (int i = 0; i < copy.size(); i++) {
                                        String replaced = copy.get(i);
                                        String expanded = replaceValue(context, key, replaced, nameReplaceKeys, extras);
                                        if (expanded != null) {
                                            if (!expanded.equals(replaced)) {
                                                copy.set(i, expanded);
                                            }
                                        }
                                    }
                                    b.putStringArrayList(key, copy);
                                }
                            } else {
                                TaskerLog.logError("ActionArgBundle", caller + ": replace specified for null or non-string extra: " + key);
                            }
                        } else {
                            TaskerLog.logInfo("ActionArgBundle", caller + ": " + key + ": ignored replacement specified for null value");
                        }
                    } else {
                        TaskerLog.logInfo("ActionArgBundle", caller + ": extra key not found in bundle:" + key);
                    }
                }
            }
            // Runs after replaceKeys and replaceKeysFor have both been read from b.
            ArgValues.ArgReplacements.clearMarkers(b);
        }

        // nest a copy of the extras (without the blurb) as a sub bundle
        if (b.containsKey("net.ixletro.android.tasker.subbundled")) {
            // The marker is removed before the nested copy is made, so the copy has neither this
            // marker nor the blurb; the top level keeps its blurb and gains the copy under the
            // BUNDLE key.
            b.remove("net.ixletro.android.tasker.subbundled");
            Bundle sb = new Bundle();
            sb.putAll(b);
            sb.remove("com.twofortyfouram.locale.intent.extra.BLURB");
            b.putBundle("com.twofortyfouram.locale.intent.extra.BUNDLE", sb);
        }

        return b;
    }

    @Override
    public PackedObject pack(int parentActVers) {
        final int actVers = version();
        PackedObject po = new PackedObject(typeName(), actVers);
        super.packBase(po, parentActVers);

        if (hasBundle()) {
            Bundle extras = new Bundle();

            for (String key : bundle.keySet()) {
                if (PackedObject.isValidName(key)) {
                    Object val = bundle.get(key);
                    if (val == null) {
                        TaskerLog.logInfo("ActionArgBundle", "pack(): skipping key with null value: " + key);
                    } else {
                        extras.putString(key + "-type", val.getClass().getName());

                        String valStr;
                        if (val.getClass().equals(String[].class)) {
                            // wrap the string array in a dummy object and just store the XML
                            PackedObject po2 = new PackedObject("StringArray", 1);
                            po2.putStringArray(key, (String[]) val);
                            // The XML string is what the PackedObject constructor later hands to
                            // new PackedObject(val) to read the array back.
                            valStr = po2.toXmlString(parentActVers);
                        } else {
                            if (val.getClass().equals(ArrayList.class)) {
                                try {
                                    PackedObject po2 = new PackedObject("StringArrayList", 1);
                                    po2.putStringList(key, (ArrayList<String>) val);
                                    extras.putString(key, po2.toXmlString(parentActVers));
                                } catch (Exception e2) {
                                    TaskerLog.logException("ActionArgBundle", "packStringArrayList with key " + key, e2);
                                }
                                // continue skips the general putString below, because the
                                // ArrayList branch has already written its own value.
                                continue;
                            }
                            // Any other value uses toString(); for example, Boolean true is stored
                            // as "true", which new Boolean parses back on unpack.
                            valStr = val.toString();
                        }
                        extras.putString(key, valStr);
                    }
                } else {
                    TaskerLog.logDebug("ActionArgBundle", "ignoring key that breaks XML tag syntax: " + key);
                }
            }
            po.putBundle("val", extras);
        }
        return po;
    }

    public void setBundle(Bundle b) {
        bundle = b;
    }

    public boolean hasBundle() {
        return bundle != null;
    }

    public Bundle getBundle() {
        return bundle;
    }

    /**
     * False both for a missing bundle and for an empty one, whereas hasBundle is true for an empty
     * bundle.
     */
    public boolean hasExtras() {
        return hasBundle() && bundle.size() > 0;
    }

    /**
     * Returns "" when there is no bundle, "<???>" when the bundle has no blurb key, and otherwise
     * the blurb string, which may be null.
     */
    public String getBlurb() {
        if (hasBundle()) {
            if (bundle.containsKey("com.twofortyfouram.locale.intent.extra.BLURB")) {
                return bundle.getString("com.twofortyfouram.locale.intent.extra.BLURB");
            } else {
                return "<???>";
            }
        } else {
            return "";
        }
    }
}

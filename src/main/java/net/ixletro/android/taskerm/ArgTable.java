/*
 * Holds a table of argument descriptors in parallel arrays indexed by argument position, filled
 * from a flat varargs list of values. The type code in each row (0 to 6) picks the ArgBase
 * subclass used when creating empty args, unpacking them from a PackedObject, or packing them back
 * under a per-position key. Callers keep a List<ArgBase> whose order must match the table rows,
 * because packArgs reads the list by row index and casts each entry to the class for that row's
 * type.
 */
package net.ixletro.android.taskerm;

import java.util.List;

public class ArgTable {
    private int[] types, ids, extras, defaults, flags;
    private String[] keys;

    /**
     * Elements come in groups of valuesPerElem: type, id, key and flags always; a default if there
     * are at least five; a max, stored as the extra, if there are six. With fewer values the
     * default is 0 and the extra -1. For example, valuesPerElem 4 with 8 elements gives two rows,
     * each with default 0 and extra -1. Elements left over after the integer division are ignored,
     * and a value of the wrong class throws ClassCastException.
     */
    public ArgTable(int valuesPerElem, Object... elements) {
        int size = elements.length / valuesPerElem;

        allocate(size);

        for (int i = 0; i < size; i++) {
            int vergleich = i * valuesPerElem;
            int type = (int) elements[vergleich++];
            int id = (int) elements[vergleich++];
            String key = (String) elements[vergleich++];
            int flags = (int) elements[vergleich++];
            int defaultValue = 0;
            if (valuesPerElem >= 5) {
                defaultValue = (int) elements[vergleich++];
            }
            int max = -1;
            if (valuesPerElem >= 6) {
                max = (int) elements[vergleich++];
            }
            setArg(i, type, id, key, flags, defaultValue, max);
        }
    }

    /**
     * packArgs stores each row's packed arg under this key, so the key depends only on the
     * position and not on the row's own key string.
     */
    public static String argKey(int argIndex) {
        return PackedObject.appendIndex("arg", argIndex);
    }

    public String getKey(int index) {
        return keys[index];
    }

    /**
     * The extra slot receives the optional sixth constructor value (the max), or -1 when it was
     * not given.
     */
    protected void setArg(int index, int type, int id, String key, int flags, int defaultValue, int extra) {
        types[index] = type;
        this.flags[index] = flags;
        ids[index] = id;
        keys[index] = key;
        defaults[index] = defaultValue;
        extras[index] = extra;
    }

    /**
     * Builds one arg from po by the row's type code and appends it to args. An unknown type is
     * logged and nothing is appended, so every later arg in the list sits one position earlier
     * than its row.
     */
    public void unpackArg(int index, PackedObject po, List<ArgBase> args) {
        ArgBase a;
        int type = getType(index);
        switch (type) {
            case 0:
                a = new StringArg(po);
                break;
            case 1:
                // Flag mode needs a non-null po, bit value 8 in the stored version and a key whose
                // parsed name BoolArg treats as a flag; packArgs tests bit value 4 of its flags
                // before writing in flag mode.
                boolean isFlag = po != null && ((po.getVersion() & 8) > 0) && BoolArg.isFlag(ArgSpec.parseArgName(getKey(index)));
                a = new BoolArg(po, isFlag);
                break;
            case 2:
                a = new IntArg(po);
                break;
            case 3:
                a = new LongArg(po);
                break;
            case 4:
                a = new ActionIcon(po);
                break;
            case 5:
                a = new BundleArg(po);
                break;
            case 6:
                a = new FileArg(po);
                break;
            default:
                TaskerLog.logError("SpecCommon", " unpackArg: unknown arg type: " + Integer.toString(type));
                return;
        }
        args.add(a);
    }

    /**
     * Appends one default-constructed arg per row, in row order. A bad type code is logged and
     * skipped, which leaves the list shorter than size() and out of step with packArgs.
     */
    public void createArgs(List<ArgBase> args) {
        for (int i = 0; i < size(); i++) {
            ArgBase a = null;
            switch (getType(i)) {
                case 0:
                    a = new StringArg();
                    break;
                case 1:
                    a = new BoolArg();
                    break;
                case 2:
                    a = new IntArg();
                    break;
                case 3:
                    a = new LongArg();
                    break;
                case 4:
                    a = new ActionIcon();
                    break;
                case 5:
                    a = new BundleArg();
                    break;
                case 6:
                    a = new FileArg();
                    break;
                default:
                    TaskerLog.logError("SpecCommon", "createArgs: bad arg type: " + getType(i));
                    break;
            }
            if (a != null) {
                args.add(a);
            }
        }
    }

    /**
     * Walks the rows and casts args.get(i) to the class that row i's type implies, so args must
     * hold one matching arg per row, in order, or a ClassCastException or
     * IndexOutOfBoundsException follows. A row with an unknown type writes no key.
     */
    public void packArgs(PackedObject forStorage, List<ArgBase> args, int flags) {
        for (int i = 0; i < size(); i++) {
            int type = getType(i);
            String argKey = argKey(i);
            PackedObject packedObject;
            switch (type) {
                case 0:
                    packedObject = ((StringArg) args.get(i)).pack(0);
                    break;
                case 1:
                    boolean isFlag = (flags & 4) > 0 && BoolArg.isFlag(ArgSpec.parseArgName(getKey(i)));
                    packedObject = ((BoolArg) args.get(i)).pack(flags, isFlag);
                    break;
                case 2:
                    packedObject = ((IntArg) args.get(i)).pack(0);
                    break;
                case 3:
                    packedObject = ((LongArg) args.get(i)).pack(0);
                    break;
                case 4:
                    packedObject = ((ActionIcon) args.get(i)).pack(0);
                    break;
                case 5:
                    packedObject = ((BundleArg) args.get(i)).pack(0);
                    break;
                case 6:
                    packedObject = ((FileArg) args.get(i)).pack(0);
                    break;
                default:
                    TaskerLog.logError("SpecCommon", "packArgs: unknown arg type: " + Integer.toString(type));
                    continue;
            }
            forStorage.putObject(argKey, packedObject);
        }
    }

    /**
     * Bit value 1 of the row's flags marks the arg Private; every other flags value means Public.
     */
    public IconUtil.Visibility getVisibility(int i) {
        return (flags[i] & 1) > 0 ? IconUtil.Visibility.Private : IconUtil.Visibility.Public;
    }

    public int getExtra(int i) {
        return extras[i];
    }

    public int getType(int i) {
        return types[i];
    }

    public int size() {
        return types == null ? 0 : types.length;
    }

    /**
     * Replaces all six arrays at once, so any earlier rows are lost; setArg needs indices below
     * this size.
     */
    protected void allocate(int size) {
        types = new int[size];
        ids = new int[size];
        keys = new String[size];
        extras = new int[size];
        defaults = new int[size];
        flags = new int[size];
    }

    public int getDefault(int i) {
        return defaults[i];
    }

    public int getId(int i) {
        return ids[i];
    }
}

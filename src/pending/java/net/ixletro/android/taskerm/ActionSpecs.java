package net.ixletro.android.taskerm;

import com.fenvolia.taskerm.settings.SettingType;
import com.fenvolia.taskerm.util.ApiLevelGate;

import java.util.HashMap;

/**
 * The actions known by their ActionSpec, by code.
 */
public class ActionSpecs {
    private static final HashMap<Integer, ActionSpec> specs = new HashMap<>();

    static synchronized void register(ActionSpec spec) { specs.put(spec.code, spec); }

    static synchronized ActionSpec get(int code) { return specs.get(code); }

    public static boolean isValidCode(Integer code) { return get(code) != null; }

    /** The setting table a Custom Setting spinner position stands for (SettingType order). */
    public static SettingType secureSettingType(int position) { return SettingType.values()[position]; }

    /** Whether this device's Android version has what the action needs. */
    public static boolean isAvailable(Integer code) { return ApiLevelGate.getMinApisActions().resolve(code).isEnabled(); }

    /** The action's name, or its code when its name isn't loaded. */
    public static String getActionName(int code) {
        ActionSpec spec = get(code);
        return spec == null ? String.valueOf(code) : AppResources.getStringWithDefault(spec.nameRes, String.valueOf(code));
    }

    /** Value i (0 min, 1 max, 2 default) of a number argument's spec, or -1. */
    private static int getArgLimit(int code, int arg, int i) {
        ActionSpec spec = get(code);
        if (spec == null || arg >= spec.getArgCount() || spec.getArgType(arg) != 0) return -1;
        String[] parts = spec.getArgSpec(arg).split(":");
        Integer v = i < parts.length ? StorageUtil.parseInteger(parts[i]) : null;
        return v == null ? -1 : v;
    }

    public static int getArgMax(int code, int arg) { return getArgLimit(code, arg, 1); }

    public static int getArgDefault(int code, int arg) { return getArgLimit(code, arg, 2); }
}

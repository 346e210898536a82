package net.ixletro.android.taskerm;

import com.fenvolia.taskerm.settings.SettingType;
import com.fenvolia.taskerm.util.ApiLevelGate;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.TreeSet;

/**
 * The actions known by their ActionSpec, by code.
 */
public class ActionSpecs {
    private static final HashMap<Integer, ActionSpec> specs = new HashMap<>();

    /**
     * Custom Setting, run by ExecuteServiceHelper: setting type (SettingType order), name, value
     * to write, use root, variable to read the value into.
     */
    public static final ActionSpec CUSTOM_SETTING = new ActionSpec(335, R.string.an_custom_setting, 60, 4, "custom_setting",
            0, R.string.pl_type, "0:2:1", 0, 1, 1, R.string.pl_name, "t:1", 0, 1, 1, R.string.pl_value, "t:1:?", 0, 1,
            3, R.string.pl_use_root, "", 0, 1, 1, R.string.pl_read_result_to, "uvar:1:?", 0, 0);

    static synchronized void register(ActionSpec spec) { specs.put(spec.code, spec); }

    static synchronized ActionSpec get(int code) { return specs.get(code); }

    public static boolean isValidCode(Integer code) { return get(code) != null; }

    /** The setting table a Custom Setting spinner position stands for (SettingType order). */
    public static SettingType secureSettingType(int position) { return SettingType.values()[position]; }

    /** Whether this device's Android version has what the action needs. */
    public static boolean isAvailable(Integer code) { return ApiLevelGate.getMinApisActions().resolve(code).isEnabled(); }

    /** The action's name (its nameRes, read through the running app), or its code for an unknown action. */
    public static String getActionName(int code) {
        ActionSpec spec = get(code);
        return spec == null ? String.valueOf(code) : AppResources.getStringWithFallback(android.app.ActivityThread.currentApplication(), spec.nameRes, String.valueOf(code));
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

    /** The words the JavaScript functions take for an action's choices, in the choices' order. */
    public static final String[] STREAM_NAMES = { "call", "system", "ringer", "media", "alarm", "notification" };
    public static final String[] CONVERT_MODES = { "byteToKbyte", "byteToMbyte", "byteToGbyte", "secsToMins", "minsToHours",
            "hoursToDays", "dateToSecs", "secsToDate", "htmlToText", "toUpperCase", "toLowerCase", "urlEncode", "urlDecode" };
    public static final String[] REBOOT_TYPES = { "normal", "recovery", "bootloader", "shutdown" };
    public static final String[] AUDIO_SOURCES = { "def", "mic", "callout", "callin", "call" };
    public static final String[] AUDIO_CODECS = { "amrn", "amrw", "aac" };
    public static final String[] AUDIO_FORMATS = { "mp4", "3gpp", "amrn", "amrw", "raw" };
    public static final String[] BUTTON_NAMES = { "back", "call", "camera", "endcall", "menu", "volup", "voldown", "search" };
    public static final String[] DPAD_DIRECTIONS = { "up", "down", "left", "right", "press" };
    public static final String[] ROTATE_DEGREES = { "45", "90", "135", "180" };
    public static final String[] FILTER_MODES = { "bw", "eblue", "egreen", "ered", "grey", "alpha" };
    public static final String[] MEDIA_CONTROL_ACTIONS = { "next", "pause", "prev", "toggle", "stop", "play" };
    public static final String[] INTENT_TARGETS = { "receiver", "activity", "service" };

    /** The category codes that have actions, in order. */
    private static synchronized List<Integer> getCategories() {
        TreeSet<Integer> categories = new TreeSet<>();
        for (ActionSpec spec : specs.values()) categories.add(spec.categoryCode);
        return new ArrayList<>(categories);
    }

    /** The codes of the actions in the category at index, in code order. */
    private static synchronized List<Integer> getCategoryCodes(int index, int sortMode) {
        List<Integer> categories = getCategories();
        TreeSet<Integer> codes = new TreeSet<>();
        if (index >= 0 && index < categories.size())
            for (ActionSpec spec : specs.values()) if (spec.categoryCode == categories.get(index)) codes.add(spec.code);
        return new ArrayList<>(codes);
    }

    /** The code of the action's category, or -1 for an unknown action. */
    public static int getLibraryCode(int code) {
        ActionSpec spec = get(code);
        return spec == null ? -1 : spec.categoryCode;
    }

    public static int getCategoryIndex(int categoryCode) { return getCategories().indexOf(categoryCode); }

    public static int getActionCount(int categoryIndex, int sortMode) { return getCategoryCodes(categoryIndex, sortMode).size(); }

    public static int getActionCode(int categoryIndex, int i, int sortMode) { return getCategoryCodes(categoryIndex, sortMode).get(i); }
}

package net.ixletro.android.taskerm;

import java.util.HashMap;

/**
 * The states known by code, with the code of the category each is listed under.
 */
public class StateSpecs {
    private static final HashMap<Integer, Integer> categories = new HashMap<>();
    /** The categories the states are listed under. */
    static final int CATEGORY_PHONE = 1, CATEGORY_SETTINGS = 2, CATEGORY_NET = 3;

    // the states MonitorService takes: a Bluetooth device near (2), the call states it clears when
    // a call ends (20, 30) and a custom setting's value (186)
    static {
        register(2, CATEGORY_NET);
        register(20, CATEGORY_PHONE);
        register(30, CATEGORY_PHONE);
        register(186, CATEGORY_SETTINGS);
    }

    static synchronized void register(int code, int categoryCode) { categories.put(code, categoryCode); }

    /** The code of the state's category, or -1 for an unknown state. */
    public static synchronized int getLibraryCode(int code) {
        Integer category = categories.get(code);
        return category == null ? -1 : category;
    }

    /** The state's name; the app holds no name table, so it is named by its code. */
    public static String getStateNameByCode(int code) { return "State " + code; }

    public static synchronized boolean isValidCode(int code) { return categories.containsKey(code); }

    public static boolean isAvailable(int code) { return isValidCode(code); }
}

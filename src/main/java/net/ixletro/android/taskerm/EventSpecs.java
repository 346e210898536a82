package net.ixletro.android.taskerm;

import java.util.HashMap;

/**
 * The events known by code, with the code of the category each is listed under.
 */
public class EventSpecs {
    private static final HashMap<Integer, Integer> categories = new HashMap<>();
    /** The categories the events are listed under. */
    static final int CATEGORY_PHONE = 1, CATEGORY_SETTINGS = 2, CATEGORY_NET = 3, CATEGORY_APP = 4, CATEGORY_HARDWARE = 5, CATEGORY_PLUGIN = 6;

    // the events MonitorService takes: a call off hook (2), idle (4) or ringing (6), a custom
    // setting's change (2075), an NFC tag (2076), the secondary app's launch (2077), a volume key's
    // long press (2079), an assist request (9996) and a plugin's query (9982)
    static {
        for (int code : new int[] { 2, 4, 6 }) register(code, CATEGORY_PHONE);
        register(2075, CATEGORY_SETTINGS);
        register(2076, CATEGORY_NET);
        register(2077, CATEGORY_APP);
        register(2079, CATEGORY_HARDWARE);
        register(9996, CATEGORY_APP);
        register(9982, CATEGORY_PLUGIN);
    }

    static synchronized void register(int code, int categoryCode) { categories.put(code, categoryCode); }

    /** The code of the event's category, or -1 for an unknown event. */
    public static synchronized int getLibraryCode(int code) {
        Integer category = categories.get(code);
        return category == null ? -1 : category;
    }

    /** The event's name; the app holds no name table, so it is named by its code. */
    public static String getEventNameByCode(int code) { return "Event " + code; }

    public static synchronized boolean isValidCode(int code) { return categories.containsKey(code); }

    public static boolean isAvailable(int code) { return isValidCode(code); }
}

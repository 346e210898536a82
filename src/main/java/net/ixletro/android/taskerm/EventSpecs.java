package net.ixletro.android.taskerm;

import java.util.HashMap;

/**
 * The events known by code, with the code of the category each is listed under.
 */
public class EventSpecs {
    private static final HashMap<Integer, Integer> categories = new HashMap<>();

    static synchronized void register(int code, int categoryCode) { categories.put(code, categoryCode); }

    /** The code of the event's category, or -1 for an unknown event. */
    public static synchronized int getLibraryCode(int code) {
        Integer category = categories.get(code);
        return category == null ? -1 : category;
    }
}

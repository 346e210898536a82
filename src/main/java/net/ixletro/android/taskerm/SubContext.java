package net.ixletro.android.taskerm;

/**
 * One of a profile's contexts. Types: 0 app, 1 location, 2 time, 3 geo, 4 to 6 the first three
 * states, 7 event.
 */
public interface SubContext {
    int getType();

    boolean hasName();

    String getName();

    /** A plugin context whose plugin is no longer installed. */
    boolean hasProblem();

    /** Whether the context is met, i.e. its profile is active. */
    boolean isActive();
}

package com.fenvolia.taskerm.notification;

/**
 * A notification channel group: the id it is registered under and the name the user sees.
 */
public final class ChannelGroup {
    private final String id;
    private final String name;

    public ChannelGroup(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public final String getId() {
        return this.id;
    }

    public final String getName() {
        return this.name;
    }
}

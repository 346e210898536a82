/*
 * Read-only holder that pairs a ChannelList action with an ActionKind, a callback Runnable and an
 * enabled flag, exposed through getters alone.
 */
package com.fenvolia.taskerm.notification;

public final class NotificationAction {
    private ChannelList action;
    private ActionKind kind;
    private Runnable callback;
    private boolean enabled;

    public final ChannelList getAction() {
        return this.action;
    }

    public final ActionKind getKind() {
        return this.kind;
    }

    public final Runnable getCallback() {
        return this.callback;
    }

    public final boolean isEnabled() {
        return this.enabled;
    }

    /**
     * An action either edits, deletes, or deletes a whole group.
     */
    public static enum ActionKind {
        Edit,
        Delete,
        DeleteGroup;
    }
}

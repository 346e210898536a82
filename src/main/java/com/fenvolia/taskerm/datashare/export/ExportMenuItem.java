package com.fenvolia.taskerm.datashare.export;

import b.e.b.k;
import b.o;

/**
 * A labelled menu entry with a required action and an optional second action.
 */
final class ExportMenuItem {
    private final b.e.a.a_2<o> action;
    private final b.e.a.a_2<o> secondAction;
    private final String text;

    public ExportMenuItem(String text, b.e.a.a_2<o> action, b.e.a.a_2<o> secondAction) {
        k.b(text, "text");
        k.b(action, "action");
        this.text = text;
        this.action = action;
        this.secondAction = secondAction;
    }

    public final String getText() {
        return this.text;
    }

    // Default-argument constructor: bit 4 of the mask leaves secondAction null.
    public ExportMenuItem(String text, b.e.a.a_2 action, b.e.a.a_2 secondAction, int mask, b.e.b.g marker) {
        this(text, action, (mask & 4) != 0 ? (b.e.a.a_2) null : secondAction);
    }

    public final b.e.a.a_2<o> getAction() {
        return this.action;
    }

    /**
     * Can be null, so callers must check it before invoking.
     */
    public final b.e.a.a_2<o> getSecondAction() {
        return this.secondAction;
    }
}

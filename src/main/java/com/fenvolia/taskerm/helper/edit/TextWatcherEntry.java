/*
 * Immutable pairing of a position with the TextWatcher registered for it; both are set once in the
 * constructor.
 */
package com.fenvolia.taskerm.helper.edit;

import android.text.TextWatcher;

public final class TextWatcherEntry {

    private final int position;

    public final int getPosition() {
        return position;
    }

    private final TextWatcher watcher;

    public final TextWatcher getWatcher() {
        return watcher;
    }

    public TextWatcherEntry(int position, TextWatcher textWatcher) {
        this.position = position;
        watcher = textWatcher;
    }

}

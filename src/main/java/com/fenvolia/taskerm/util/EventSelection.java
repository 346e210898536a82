/*
 * Ties a SpecSelection to the "event" kind, and stores the library code that EventSpecs gives for
 * the code as an int, boxed again by getLibraryCode.
 */
package com.fenvolia.taskerm.util;

import android.content.Context;

import net.ixletro.android.taskerm.EventSpecs;

public final class EventSelection extends SpecSelection{
    private final int libraryCode;

    @Override
    public Integer getLibraryCode() {
        return libraryCode;
    }

    public EventSelection(Context context, int code, SpecVersion versions) {
        super(context,code,versions, "event");
        this.libraryCode = EventSpecs.getLibraryCode(code);
    }
}

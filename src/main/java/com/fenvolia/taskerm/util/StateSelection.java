/*
 * Ties a SpecSelection to the "state" kind, and stores the library code that StateSpecs gives for
 * the code as an int, boxed again by getLibraryCode.
 */
package com.fenvolia.taskerm.util;

import android.content.Context;

import net.ixletro.android.taskerm.StateSpecs;

public final class StateSelection extends SpecSelection{
    private final int libraryCode;

    @Override
    public Integer getLibraryCode() {
        return this.libraryCode;
    }

    public StateSelection(Context context, int code, SpecVersion versions) {
        super(context,code,versions, "state");
        this.libraryCode = StateSpecs.getLibraryCode(code);
    }
}

/*
 * Ties a SpecSelection to the "action" kind, and stores the library code that ActionSpecs gives
 * for the code when the object is built.
 */
package com.fenvolia.taskerm.util;

import android.content.Context;

import net.ixletro.android.taskerm.ActionSpecs;

public final class ActionSelection extends SpecSelection {
    private final Integer libraryCode;

    @Override
    public Integer getLibraryCode() {
        return libraryCode;
    }

    public ActionSelection(Context context, int code, SpecVersion versions) {
        super(context,code,versions, "action");
        this.libraryCode = ActionSpecs.getLibraryCode(code);
    }
}

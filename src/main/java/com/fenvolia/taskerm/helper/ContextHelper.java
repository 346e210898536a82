/*
 * Binds BaseHelper to a plain Context and adds no behavior of its own.
 */
package com.fenvolia.taskerm.helper;

import android.content.Context;

public final class ContextHelper extends BaseHelper {
    public ContextHelper(Context context) {
        super(context);
    }
}

package net.ixletro.android.taskerm;

import android.content.Context;
import android.os.Bundle;

/**
 * Resolves a setting that may name variables.
 */
public class VariableResolver {
    /**
     * The value with its variables replaced, or the default when it is empty or still names a
     * variable that has no value.
     */
    public static String resolveValue(Context context, String value, String defaultValue, Bundle localVars) {
        String resolved = EditConstants.replaceVars(context, value, localVars);
        return resolved == null || resolved.length() == 0 || resolved.contains(EditConstants.PREFIX) ? defaultValue : resolved;
    }
}

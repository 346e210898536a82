/*
 * Supplies the newline that AskPermissionsEdit uses between picked permissions.
 */
package com.fenvolia.taskerm.action.permission;

public final class NewLineKt {
    private static final String buildLineSeparator() {
        return "\n";
    }

    public static final String lineSeparator() {
        return buildLineSeparator();
    }
}

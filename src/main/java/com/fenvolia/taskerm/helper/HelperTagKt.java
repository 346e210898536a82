/*
 * Supplies the constant tag "HES" through getTag, which is built by a private helper.
 */
package com.fenvolia.taskerm.helper;

public final class HelperTagKt {
    public static final String getTag() {
        return buildTag();
    }

    private static final String buildTag() {
        return "HES";
    }
}

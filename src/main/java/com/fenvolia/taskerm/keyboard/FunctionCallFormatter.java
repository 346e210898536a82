/*
 * Formats a function name and an argument as "name(argument)". buildFunctionCall is the public
 * entry point and delegates to formatFunctionCall.
 */
package com.fenvolia.taskerm.keyboard;

public final class FunctionCallFormatter {
    public static final String buildFunctionCall(final String functionName, String argument) {
        return formatFunctionCall(functionName, argument);
    }

    private static final String formatFunctionCall(String functionName, String argument) {
        StringBuilder sb = new StringBuilder();

        sb.append(functionName);

        sb.append('(');
        // A null argument is treated as empty, so ("delay", null) yields "delay()", the same as
        // ("delay", "").
        if (argument == null) argument = "";
        sb.append(argument);
        sb.append(')');

        return sb.toString();
    }
}

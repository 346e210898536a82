package net.ixletro.android.taskerm;

import android.os.Bundle;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.regex.Matcher;

public class VariableSubstituter {
    /**
     * Replaces the variables that testData has values for; other names stay as written for the
     * later expansion with the task's variables.
     */
    public static String substitute(String s, VariableContext testData, Bundle tempVars) {
        if (s == null || testData == null) return s;
        StringBuffer sb = new StringBuffer();
        Matcher m = EditConstants.VAR_PATTERN.matcher(s);
        while (m.find()) {
            String val = testData.getValue(m.group());
            m.appendReplacement(sb, Matcher.quoteReplacement(val == null ? m.group() : val));
        }
        return m.appendTail(sb).toString();
    }

    /** The class given as the first type argument of c's generic superclass, or null. */
    public static Type getGenericType(Class<?> c) {
        Type t = c.getGenericSuperclass();
        if (t instanceof ParameterizedType) {
            Type arg = ((ParameterizedType) t).getActualTypeArguments()[0];
            if (arg instanceof Class) return arg;
        }
        return null;
    }
}

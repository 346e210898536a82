package com.fenvolia.taskerm.inputoutput.method;

import android.content.Context;

import com.fenvolia.taskerm.inputoutput.TaskerOutputObject;
import com.fenvolia.taskerm.inputoutput.TaskerOutputVariable;

import java.util.ArrayList;

/**
 * One output variable: prefix_name, then the element indexes (gd_name2), with "()" for a getter
 * that gives an array (its value is then the array) or for an array output listed without values.
 */
public final class MethodOutput {
    private final String name;
    private final String label;
    private final Object value;
    private final boolean array;

    public MethodOutput(Context context, TaskerOutputObject taskerObject, TaskerOutputVariable taskerVariable,
                        ReflectionInvoker invoker, Object value, ArrayList<Integer> indexes) {
        this(context, taskerObject, taskerVariable, invoker, value, indexes, false);
    }

    /** array: the output is an array whatever the getter gives (the items of an array object). */
    public MethodOutput(Context context, TaskerOutputObject taskerObject, TaskerOutputVariable taskerVariable,
                        ReflectionInvoker invoker, Object value, ArrayList<Integer> indexes, boolean array) {
        StringBuilder sb = new StringBuilder();
        if (taskerObject != null && taskerObject.varPrefix().length() > 0) sb.append(taskerObject.varPrefix()).append('_');
        sb.append(taskerVariable.name());
        if (indexes != null) for (Integer i : indexes) sb.append(i);
        this.array = array || invoker.getMethod().getReturnType().isArray();
        if (this.array) sb.append("()");
        this.name = sb.toString();
        this.label = taskerVariable.labelResId() == 0 ? name : context.getString(taskerVariable.labelResId());
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getLabel() {
        return label;
    }

    public Object getValue() {
        return value;
    }

    public boolean isArray() {
        return array;
    }
}

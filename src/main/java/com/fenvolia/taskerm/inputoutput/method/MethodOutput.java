package com.fenvolia.taskerm.inputoutput.method;

import android.content.Context;

import com.fenvolia.taskerm.inputoutput.TaskerOutputObject;
import com.fenvolia.taskerm.inputoutput.TaskerOutputVariable;

import java.util.ArrayList;

/**
 * One output variable: prefix_name, then the element indexes (gd_name2), with "()" for a getter
 * that gives an array (its value is then the array).
 */
public final class MethodOutput {
    private final String name;
    private final String label;
    private final Object value;
    private final boolean array;

    public MethodOutput(Context context, TaskerOutputObject taskerObject, TaskerOutputVariable taskerVariable,
                        ReflectionInvoker invoker, Object value, ArrayList<Integer> indexes) {
        StringBuilder sb = new StringBuilder();
        if (taskerObject != null && taskerObject.varPrefix().length() > 0) sb.append(taskerObject.varPrefix()).append('_');
        sb.append(taskerVariable.name());
        if (indexes != null) for (Integer i : indexes) sb.append(i);
        this.array = invoker.getMethod().getReturnType().isArray();
        if (array) sb.append("()");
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

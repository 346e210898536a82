package com.fenvolia.taskerm.inputoutput;

import android.content.Context;

import java.lang.reflect.Array;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * A list of outputs gathered from an output class: one for each @TaskerOutputVariable getter,
 * named with the class's @TaskerOutputObject prefix. Subclasses make the outputs of one getter.
 */
public abstract class OutputHandler<T> implements Iterable<T> {
    private final ArrayList<T> outputs = new ArrayList<>();

    public void add(T output) {
        outputs.add(output);
    }

    @Override
    public Iterator<T> iterator() {
        return outputs.iterator();
    }

    public abstract OutputHandler<T> createOutputs(Context context, TaskerOutputObject taskerObject,
                                                   TaskerOutputVariable taskerVariable, Method method, Object value,
                                                   boolean isArray, boolean any, ArrayList<Integer> indexes);

    public OutputHandler<T> handleOutput(Context context, Class<?> clazz, Object value) {
        addOutputs(this, context, clazz, value, null, false, null, 0, null);
        return this;
    }

    /**
     * Adds the outputs of clazz to handler. value is the object (an array for an array class) or
     * null when only the names are wanted (in the editor). The last five parameters default
     * (parent null, isArray false, indexes null) as the mask's bits say; the callers pass those
     * defaults anyway.
     */
    public static void addOutputs(OutputHandler handler, Context context, Class<?> clazz, Object value,
                                  TaskerOutputObject parent, boolean isArray, ArrayList<Integer> indexes,
                                  int mask, Object marker) {
        if (clazz.isArray()) {
            clazz = clazz.getComponentType();
            isArray = true;
        }
        TaskerOutputObject taskerObject = clazz.getAnnotation(TaskerOutputObject.class);
        if (taskerObject == null) taskerObject = parent;
        int count = value == null ? 0 : isArray ? Array.getLength(value) : 1;
        for (Method method : clazz.getMethods()) {
            TaskerOutputVariable variable = method.getAnnotation(TaskerOutputVariable.class);
            boolean grouping = method.getAnnotation(Grouping.class) != null;
            if (variable == null && !grouping) continue;
            // Variables hold one array level: a group of arrays inside array items is left out.
            if (grouping && isArray && method.getReturnType().isArray()) continue;
            Object result = null;
            if (value != null) {
                Object[] values = new Object[count];
                for (int i = 0; i < count; i++) {
                    Object item = isArray ? Array.get(value, i) : value;
                    try {
                        values[i] = item == null ? null : method.invoke(item);
                    } catch (Exception e) {
                        throw new RuntimeException(e);
                    }
                }
                result = isArray ? values : values[0];
            }
            if (grouping) {
                addOutputs(handler, context, method.getReturnType(), result, taskerObject, isArray, indexes, 0, null);
            } else {
                for (Object output : handler.createOutputs(context, taskerObject, variable, method, result, isArray, false, indexes)) {
                    handler.add(output);
                }
            }
        }
    }
}

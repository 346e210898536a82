package com.fenvolia.taskerm.inputoutput;

import com.fenvolia.taskerm.util.BoundProperty;

import java.lang.reflect.Method;

import kotlin.jvm.functions.Function1;

/**
 * Sets each @MethodInput property of an input object to the value the resolver gives for it.
 */
public final class InputBinder {
    public static <T> void bind(T input, Function1<BoundProperty<? extends T, MethodInput>, Object> resolver) {
        for (Method getter : input.getClass().getMethods()) {
            MethodInput annotation = getter.getAnnotation(MethodInput.class);
            if (annotation == null || getter.getParameterTypes().length != 0) continue;
            String name = getter.getName().replaceFirst("^(get|is)", "");
            Method setter = null;
            try {
                setter = input.getClass().getMethod("set" + name, getter.getReturnType());
            } catch (NoSuchMethodException e) {
                // read-only property: setValue does nothing
            }
            BoundProperty<T, MethodInput> property = new BoundProperty<>(input, getter, setter, annotation);
            property.setValue(resolver.invoke(property));
        }
    }
}

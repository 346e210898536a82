/*
 * Ties a PropertyAccessor's getter and optional setter to one object, so callers can read and
 * write that property without passing the target each time. getValue calls the getter reflectively
 * on the stored instance. setValue calls the setter when there is one and does nothing otherwise.
 * Exceptions from reflection propagate as thrown, including the InvocationTargetException that
 * Method.invoke uses to wrap a failure inside the accessor.
 */
package com.fenvolia.taskerm.util;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;

import kotlin.jvm.internal.Intrinsics;

public final class BoundProperty<TInstance, TAnnotation extends Annotation> extends PropertyAccessor<TAnnotation> {
    private final TInstance instance;

    public BoundProperty(TInstance instance, Method getter, Method setter, TAnnotation annotation) {
        super(getter, setter, annotation);
        Intrinsics.checkParameterIsNotNull(instance, "instance");
        Intrinsics.checkParameterIsNotNull(getter, "getter");
        Intrinsics.checkParameterIsNotNull(annotation, "annotation");
        this.instance = instance;
    }

    /**
     * With a null setter, as for a read-only property, the value is dropped silently and no
     * exception is raised.
     */
    public final void setValue(Object obj) {
        try {
            Method setter = getSetter();
            if (setter != null) {
                setter.invoke(this.instance, obj);
            }
        } catch (Throwable throwable) {
            throw sneakyRethrow(throwable);
        }
    }

    public final Object getValue() {
        try {
            return getGetter().invoke(this.instance);
        } catch (Throwable throwable) {
            throw sneakyRethrow(throwable);
        }
    }

    /**
     * Copies getter, setter and annotation out of an existing accessor, so several instances can
     * share one accessor description.
     */
    public BoundProperty(TInstance instance, PropertyAccessor<? extends TAnnotation> propertyAccessor) {
        this(instance, propertyAccessor.getGetter(), propertyAccessor.getSetter(), propertyAccessor.getAnnotation());
        Intrinsics.checkParameterIsNotNull(instance, "instance");
        Intrinsics.checkParameterIsNotNull(propertyAccessor, "propertyAndAnnotation");
    }

    // Rethrows checked reflection exceptions unchanged, without wrapping them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyRethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}

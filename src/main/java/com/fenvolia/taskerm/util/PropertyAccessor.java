/*
 * Describes one annotated property by its reflective getter, an optional setter and the
 * annotation. It records the property type from the getter's return type, and BoundProperty
 * extends it to bind these to an object.
 */
package com.fenvolia.taskerm.util;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;

import kotlin.jvm.internal.Intrinsics;

public class PropertyAccessor<TAnnotation extends Annotation> {
    private final TAnnotation annotation;
    private final Method getter;
    private final Class<?> propertyType;
    private final Method setter;

    public final Class<?> getPropertyType() {
        return this.propertyType;
    }

    public final Method getGetter() {
        return this.getter;
    }

    public final Method getSetter() {
        return this.setter;
    }

    public final TAnnotation getAnnotation() {
        return this.annotation;
    }

    /**
     * The getter and annotation must be non-null; the setter may be null for a read-only property.
     * propertyType is fixed here, so a getter returning int gives int.class.
     */
    public PropertyAccessor(Method getter, Method method, TAnnotation annotation) {
        Intrinsics.checkParameterIsNotNull(getter, "getter");
        Intrinsics.checkParameterIsNotNull(annotation, "annotation");
        this.getter = getter;
        this.setter = method;
        this.annotation = annotation;
        Class<?> returnType = this.getter.getReturnType();
        Intrinsics.checkExpressionValueIsNotNull(returnType, "getter.returnType");
        this.propertyType = returnType;
    }
}

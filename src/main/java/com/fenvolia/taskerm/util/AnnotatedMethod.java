/*
 * Immutable pairing of a reflected method with an annotation instance of type TAnnotation. The
 * constructor null-checks both arguments, so neither getter returns null.
 */
package com.fenvolia.taskerm.util;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;

import kotlin.jvm.internal.Intrinsics;

public class AnnotatedMethod<TAnnotation extends Annotation> {
    private final Method method;

    public final Method getMethod() {
        return method;
    }

    public final TAnnotation getAnnotation() {
        return annotation;
    }

    private final TAnnotation annotation;

    public AnnotatedMethod(Method method, TAnnotation annotation) {
        Intrinsics.checkParameterIsNotNull(method, "method");
        Intrinsics.checkParameterIsNotNull(annotation, "annotation");
        this.method = method;
        this.annotation = annotation;
    }
}

package com.fenvolia.taskerm.util;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * Finds methods by annotation or by name and wraps them for calling.
 */
public final class ReflectionUtil {
    private ReflectionUtil() {
    }

    /**
     * The public methods of the class, inherited ones included, that carry the annotation.
     */
    public static <A extends Annotation> List<AnnotatedMethod> getAnnotatedMethods(Class<?> clazz, Class<A> annotationClass) {
        List<AnnotatedMethod> result = new ArrayList<>();
        for (Method method : clazz.getMethods()) {
            A annotation = method.getAnnotation(annotationClass);
            if (annotation != null) {
                result.add(new AnnotatedMethod<>(method, annotation));
            }
        }
        return result;
    }

    public static <Z> MethodInvoker<Z> createMethodInvoker(Z target, String methodName, String tag) {
        return new MethodInvoker<>(target, findMethod(target, methodName, tag));
    }

    /** Its callers invoke the method without arguments, so that overload is taken where there are several. */
    public static <Z> ReturningMethodInvoker<Z> createReturningMethodInvoker(Z target, String methodName, String tag) {
        return new ReturningMethodInvoker<>(target, findMethod(target, methodName, tag, 0));
    }

    private static Method findMethod(Object target, String methodName, String tag) {
        return findMethod(target, methodName, tag, -1);
    }

    /**
     * A public method of the target's class with that name: the one with paramCount parameters if
     * there is one, else the first found; the tag names the lookup in the error when there is none.
     */
    private static Method findMethod(Object target, String methodName, String tag, int paramCount) {
        Method found = null;
        for (Method method : target.getClass().getMethods()) {
            if (method.getName().equals(methodName) && (found == null || found.getParameterCount() != paramCount && method.getParameterCount() == paramCount)) {
                found = method;
            }
        }
        if (found != null) {
            return found;
        }
        throw new RuntimeException("No method " + methodName + " in " + target.getClass().getName() + (tag != null ? " (" + tag + ")" : ""));
    }
}
